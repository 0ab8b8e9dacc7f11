/*
 * The app's start screen. On creation it may show a one-time help overlay, then builds the layout
 * and a banner ad. When the device is online, it also registers for push messages and hands server
 * registration to a background task that onDestroy cancels. The search button and the three
 * section panels recheck connectivity on each tap, then either show a warning dialog or start a
 * list screen with a starting URL. The back key runs a rate-the-app flow kept in the "rate_app"
 * preferences and otherwise asks before leaving to the home screen.
 */
package com.norbedex.songs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class startpage extends BaseActivity {
	String spinValue;
	Button download, go,music,videos,ring,menuu;
	    EditText ed;
	     RelativeLayout rel11,rel12,rel13;
	     ImageView mu,vid,ww,rin;
	     private AdView adView;
	     Dialog_Cancel d;
	     private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	     /**
	      * Static, so the static showRateDialog can use it to build both the dialog title and its
	      * message text.
	      */
	     static String APP_TITLE = "Tamil Songs"; // App Name
			/**
			 * Used by showRateDialog to build the market: URI that opens this app's store listing.
			 */
			static String APP_PACKAGE_NAME = "com.norbedex.songs"; // Package Name
	         

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The "startpage" key is 0 only until the first launch has shown the overlay. It is then
		// set to 1, so later launches skip showOverlay.
		SharedPreferences over_lay = getSharedPreferences("over_lay", MODE_PRIVATE);
		int yes = over_lay.getInt("startpage", 0);
		if (yes == 0) {
			showOverlay();
			SharedPreferences.Editor editor = over_lay.edit();
			editor.putInt("startpage", 1);
			editor.commit();
		}
		
	
		setContentView(R.layout.openscreen);
		go = (Button) findViewById(R.id.buttongo);
		download = (Button) findViewById(R.id.obdownloads);
		music=(Button) findViewById(R.id.buttonmusic) ;
		videos=(Button) findViewById(R.id.buttonvideo) ;
        ed = (EditText) findViewById(R.id.editText1);
         ring=(Button)findViewById(R.id.buttonring);
         mu=(ImageView)findViewById(R.id.imageView1);
          rel11=(RelativeLayout)findViewById(R.id.rel11);
         rel12=(RelativeLayout)findViewById(R.id.rel12);
         rel13=(RelativeLayout)findViewById(R.id.rel13);

      
		// banner ad
         
         adView = new AdView(this);  
         // SMART_BANNER sizes the ad to the screen width, so the same code fits phones and
         // tablets.
         adView.setAdSize(AdSize.SMART_BANNER);
         adView.setAdUnitId(AD_UNIT_ID);
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.ads);
         // Requests made from the emulator are marked as a test device and receive test ads.
         AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
         adView.loadAd(adRequest);
         layout.addView(adView);
    
         // Gives press feedback: the panel turns red on ACTION_DOWN and goes transparent again on
         // ACTION_UP. Returning false leaves the event unconsumed, so the click listener attached
         // to rel11 further down still fires.
         rel11.setOnTouchListener(new View.OnTouchListener() {
 	    	
		     @Override
		  public boolean onTouch(View v, MotionEvent event) {

			    switch(event.getAction()) {
			    
			    
			    case MotionEvent.ACTION_DOWN:
			    {
			    	rel11.setBackgroundColor(Color.RED);
			    	
			      break;
			      }
			    case MotionEvent.ACTION_UP:
			    {
			    	rel11.setBackgroundColor(Color.TRANSPARENT);
			    	break;
			      }
		       }
					return false;
			     
	           
		     }
		    });
         
         // Same red-while-pressed feedback as rel11, applied to rel12. It also returns false, so
         // rel12's click listener still runs.
         rel12.setOnTouchListener(new View.OnTouchListener() {
		    	
		                                                                            @Override
			  public boolean onTouch(View v, MotionEvent event) {

				    switch(event.getAction()) {
				    
				    
				    case MotionEvent.ACTION_DOWN:
				    {
				    	rel12.setBackgroundColor(Color.RED);
				    	
				      break;
				      }
				    case MotionEvent.ACTION_UP:{
				    	rel12.setBackgroundColor(Color.TRANSPARENT);
				    	  break;
				      }
			       }
						return false;
				     
		           
			     }
			    });
         
         // Same press feedback for rel13. It returns false so the ringtone click listener below
         // still receives the tap.
         rel13.setOnTouchListener(new View.OnTouchListener() {
		    	
		    	   @Override
			  public boolean onTouch(View v, MotionEvent event) {

				    switch(event.getAction()) {
				    
				    
				    case MotionEvent.ACTION_DOWN:
				    {
				    	rel13.setBackgroundColor(Color.RED);
				    	
				      break;
				      }
				    case MotionEvent.ACTION_UP:{
				    	rel13.setBackgroundColor(Color.TRANSPARENT);
				    	  break;
				      }
			       }
						return false;
				     
		           
			     }
			    });

        // White hint and input text keep the search box readable on the screen's background.
        ed.setHintTextColor(Color.WHITE);
        ed.setTextColor(Color.WHITE);


					


                  // Clears the saved-links preferences on every creation of this screen, in
                  // addition to the clears that run before each section opens.
                  clrShared();

					menuu = (Button) findViewById(R.id.menuu);
					menuu.setOnClickListener(new OnClickListener() {
			          
			            @Override
			            public void onClick(View v) {
			             // Opens the popup menu through showPopup, which this class inherits,
			             // passing this activity and the menu button.
			             showPopup(startpage.this, getApplicationContext(), menuu);
			            	
			            	
			            }

			        });
					
					
					 // The listeners for go, download and the three section layouts are attached
					 // whether or not the app starts online; each one checks the connection when it
					 // is tapped.
					 cd = new ConnectionDetector(getApplicationContext());

 					// Check for internet connection
 					if (!cd.isConnectingToInternet()) {
 						// Internet Connection is not present
 						alert.showAlertDialog(startpage.this, "Internet Connection Error",
 								"Please connect to working Internet connection", false);
						
						
 					}else{
 						
 						 // Make sure the device has the proper dependencies.
 				        GCMRegistrar.checkDevice(this);
 				        // The receiver is registered only on this online path. That is why
 				        // onDestroy wraps unregisterReceiver in a try block.
 				        GCMRegistrar.checkManifest(this);
 				        registerReceiver(mHandleMessageReceiver, new IntentFilter(
 				                CommonUtilities.DISPLAY_MESSAGE_ACTION));
 				     
 				        // Get GCM registration id
 				        final String regId = GCMRegistrar.getRegistrationId(this);
 				        // An empty registration id means this device has not yet registered with
 				        // GCM.
 				        if (regId.equals("")) {
 				            // Automatically registers application on startup.
 				            GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
 				        } else {
 				            // Device is already registered on GCM, check server.
 				            if (GCMRegistrar.isRegisteredOnServer(this)) {
 				                // Skips registration.
 				            } else {
 				                // Try to register again, but not on the UI thread.
 				                // It's also necessary to cancel the thread onDestroy(),
 				                // hence the use of AsyncTask instead of a raw thread.
 				            	final startpage activity=this;
 				                // The task is kept in mRegisterTask so onDestroy can cancel it.
 				                // onPostExecute sets the field back to null, so a task that has
 				                // already finished is not cancelled later.
 				                mRegisterTask = new AsyncTask<Void, Void, Void>() {
 				     
 				                    @Override
 				                    protected Void doInBackground(Void... params) {
 				                        // Register on our server
 				                        ServerUtilities.register(activity, regId);
 				                       return null;
 				                    }
 				     
 				                    @Override
 				                    protected void onPostExecute(Void result) {
 				                        mRegisterTask = null;
 				                    }
 				     
 				                };
 				                // The three nulls fill the Void varargs that doInBackground
 				                // ignores.
 				                mRegisterTask.execute(null, null, null);
 				            }
            			}
 					}

					
					                      rel13.setOnClickListener(new OnClickListener() {
				            @Override
				            public void onClick(View c) {
				            	
				            	// Connectivity is checked again at tap time instead of reusing the
				            	// onCreate result, so a connection lost after startup still shows
				            	// the warning.
				            	boolean flag = cd.isConnectingToInternet();

								if (!flag) {
									
									showAlert();
									
								} else {
									 clrShared();
						                // The ringtone section's starting URL goes to the Ringtone
						                // screen under the extra key "senddata".
						                String url = "http://musicsite.example/music/x.tones.php";

						                Intent intent = new Intent();
						                intent.setClass(getApplicationContext(), Ringtone.class);
						                intent.putExtra("senddata", url);
						                startActivity(intent);
								}
				            	
				               
				            }
				        });     
					 
					 
					
						
						
					go.setOnClickListener(new OnClickListener() {
			            @Override
			            public void onClick(View c) {       
			            	
			            	boolean flag = cd.isConnectingToInternet();

							if (!flag) {
								
								showAlert();
									
							} else {
								 
				                // The raw text, before encoding, is also stored below as
				                // header_title.
				                String search = ed.getText().toString();
				                
				                // Every space becomes '&' and each word is URL-encoded. For
				                // example, "new song" gives s=new&song and "a#1" gives s=a%231.
				                String searcha = Uri.encode(search).replace("%20", "&");
				                

				                // The encoded terms go into the s query parameter of the search
				                // URL.
				                String url = "http://musicsite.example/music/x.search.php?s=" + searcha;

				                // create a new intent to redirect the user
				                Intent hits_intent = new Intent(getApplicationContext(), RecepilistActivity.class);

				                // store the result link in the shared preferences
				                SharedPreferences live_song_details = getApplicationContext().getSharedPreferences("live_song_information", MODE_PRIVATE);
				                // The preferences are written before the emptiness check. An empty
				                // search still overwrites song_id and header_title, even though no
				                // activity is started.
				                SharedPreferences.Editor editor_result = live_song_details.edit();
				                editor_result.putString("song_id", url);
				                editor_result.putString("header_title", search);
				                // commit writes synchronously, so the values are already stored
				                // when startActivity runs.
				                editor_result.commit();

				                // Only a non-empty search starts RecepilistActivity.
				                // Whitespace-only input counts as non-empty.
				                if (search.length() > 0) {
				                    // if the Edit text box is not empty then call the activity and perform operations
				                    startActivity(hits_intent);
				                } else {
				                    // if the Edit text box is empty show a toast
				                    Toast.makeText(getApplicationContext(), "Enter some Name to Search", Toast.LENGTH_SHORT).show();
				                }
				            	

							}		
			            	
			            	
			               
			            }
			        });


					          download.setOnClickListener(new OnClickListener() {
				            @Override
				            public void onClick(View c) {            	
				              
				             // Downloads open with no connectivity check, unlike the search and
				             // the three section panels.
				             startActivity(new Intent(getApplicationContext(),ViewPagerStyle1Activity.class));     
				            }
				        });
					          
					          rel11.setOnClickListener(new OnClickListener() {
						            @Override
						            public void onClick(View c) {            	
						            	boolean flag = cd.isConnectingToInternet();

										if (!flag) {
											
											showAlert();
											
										} else {
											 // SavedLinks is cleared before each section opens, so
											 // the new screen starts from an empty set of saved
											 // links.
											 clrShared();
											String url = "http://musicsite.example/music/x1.index.php";

								                Intent intent = new Intent();
								                // The music section's starting URL goes to
								                // Musicsclass under the extra key "senddata".
								                intent.setClass(getApplicationContext(), Musicsclass.class);
								                intent.putExtra("senddata", url);
								                startActivity(intent);
							                	
							               
											
										}
						            	

						                
						                      
						            }
						        });
					          

					          rel12.setOnClickListener(new OnClickListener() {
						            @Override
						            public void onClick(View c) {       
						            	 
						            	boolean flag = cd.isConnectingToInternet();

										if (!flag) {
										
											showAlert();
									
										} else {
											 clrShared();
											
											String url = "http://videosite.example/hd/x.index.php";

								                Intent intent = new Intent();
								                intent.setClass(getApplicationContext(), videosclass.class);
								                // The video screen receives its URL under the extra
								                // key "senddatav", not "senddata" like the other
								                // sections.
								                intent.putExtra("senddatav", url);
								                startActivity(intent);
											
										}
								              
						            	
						            } });
		}
						

		
		/**
		 * Counts calls in the "Clicks" preferences. Calls see stored values 0 through 9, bump the
		 * count by one and return false. Once the value reaches 10, each later call returns true
		 * and writes nothing, so the count stays at 10. Example: the 11th call reads 10 and
		 * returns true.
		 */
		protected boolean getClickNumber() {
			SharedPreferences sh=getSharedPreferences("Clicks",MODE_PRIVATE);
			int i=sh.getInt("Number",0);
			Log.v("i value", "" + i);if(i==10){
				return true;
			}
			else
			{
				SharedPreferences.Editor ed=sh.edit();
				i=i+1;
				ed.putInt("Number", i);
				ed.commit();}

			return false;
		}
			
			
		/**
		 * Returns true only if one fixed package name is among the installed applications. It
		 * copies every package name into a list and then checks that list with contains.
		 */
		protected boolean chkPackage() {
			final PackageManager pm = getPackageManager();
			// get a list of installed apps.
			List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			
			ArrayList<String>pack=new ArrayList<String>();
		
			for (ApplicationInfo packageInfo : packages) {
				pack.add(""+packageInfo.packageName);
			}
			if(pack.contains("com.tamilanda.wwe")){
				
				return true;
			}
			return false;
		}
		/**
		 * Removes every key in the "SavedLinks" preferences. commit runs synchronously, so the
		 * file is already empty when the next activity starts.
		 */
		private void clrShared() {
			SharedPreferences sh=getSharedPreferences("SavedLinks", MODE_PRIVATE);
			SharedPreferences.Editor ed=sh.edit();
			ed.clear();
			ed.commit();
		}
	

		protected void showAlert() {
			
		
			 // The translucent theme and the transparent window background below mean only the
			 // dialog's own layout shows over the screen.
			 final CustomizeDialog customizeDialog = new CustomizeDialog(startpage.this, android.R.style.Theme_Translucent);
				

			 customizeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				customizeDialog.TextView01.setText("Warning!");
				customizeDialog.TextView02.setText("Unable to establish a connection with the server please check your network settings.");
				// The dialog is not cancelable, so back or an outside touch does nothing and only
				// the OK button closes it.
				customizeDialog.setCancelable(false);
				customizeDialog.okButton.setOnClickListener(new View.OnClickListener()
		        {
		            public void onClick(View v)
		            {
		            	customizeDialog.cancel();
		            }
		        });
		             if(customizeDialog != null)
		            	 customizeDialog.show();
							
						}

						 @Override
						    public boolean onKeyDown(int keyCode, KeyEvent event) {
						    	
						        if (keyCode == KeyEvent.KEYCODE_BACK) {
						        	
						        	// The first back press ever finds first_launch at 0. It then
						        	// marks the key as 1 and shows the rating dialog instead of an
						        	// exit prompt.
						        	SharedPreferences prefs_f = getSharedPreferences("rate_app", MODE_PRIVATE);
						    		final int first_Launch = prefs_f.getInt("first_launch", 0);
						    		if (first_Launch == 0) {
						    	        final SharedPreferences.Editor editor_rate = prefs_f.edit();
						    	        editor_rate.putInt("first_launch", 1);
						    	        // The editor goes to showRateDialog, and its button
						    	        // handlers add date_first_launch and dontshowagain to the
						    	        // same editor later. show does not block, so the commit
						    	        // below stores first_launch before the user answers.
						    	        showRateDialog(startpage.this, editor_rate);
						    	        editor_rate.commit();
						    		} else {
						    			SharedPreferences prefs_rate = getSharedPreferences("rate_app", MODE_PRIVATE);
						    	        final SharedPreferences.Editor editor_rate = prefs_rate.edit();
						    	        long date_firstLaunch = prefs_rate.getLong("date_first_launch", 0);
						    	        final boolean bdont_show = prefs_rate.getBoolean("dontshowagain", false);
						    	        

						    	        // date_first_launch stays 0 until one of the rating
						    	        // buttons has been pressed. In that case back leaves
						    	        // straight to the home screen with no prompt.
						    	        if (date_firstLaunch != 0) {
						    	            long date_now = System.currentTimeMillis();
						    	            // 1000*60*60 is 3,600,000 ms per hour, and the further
						    	            // division by 24 gives whole days, truncated. Example:
						    	            // 16 days and 5 hours after the rating choice gives
						    	            // 16, which passes the 15-day check.
						    	            int no_of_days = (int) ((date_now - date_firstLaunch) / (1000 * 60 * 60) / 24);
						    	            // The prompt returns only when "Later" was chosen,
						    	            // since only that button stores dontshowagain as true.
						    	            // After "Rate Now" or "No, Thanks", each later back
						    	            // press goes to the exit prompt below.
						    	            if (no_of_days >= 15 && bdont_show == true) { // 15 days after "Later" was chosen
						    	            	showRateDialog(startpage.this, editor_rate);
						    	                editor_rate.commit();
						    	            }
						    	            else{
						    	            	
						    	            	// Exit confirmation. It uses the same translucent,
						    	            	// non-cancelable style as showAlert, and its
						    	            	// progress view is hidden because nothing is
						    	            	// loading.
						    	            	final CustomizeDialog_cancel customizeDialog = new CustomizeDialog_cancel(startpage.this, android.R.style.Theme_Translucent);
						    					customizeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
						    					customizeDialog.dialogTitle.setText("Exit");
						    					customizeDialog.body_text.setText("Are you sure?");
						    					customizeDialog.setCancelable(false);
						    					customizeDialog.prograss.setVisibility(View.GONE);
						    					customizeDialog.yes_Button.setText("OK");
						    					customizeDialog.no_button.setText("No");
						    					customizeDialog.yes_Button.setOnClickListener(new View.OnClickListener()
						    			        {
						    			           
													@Override
													public void onClick(View v) {
														customizeDialog.cancel();
						    			            	// OK shows the home screen through an
						    			            	// ACTION_MAIN/CATEGORY_HOME intent instead of
						    			            	// calling finish. This activity stays alive in its
						    			            	// task.
						    			            	Intent startMain = new Intent(Intent.ACTION_MAIN);
						        			            startMain.addCategory(Intent.CATEGORY_HOME);
						        			            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						        			            startActivity(startMain);
													}
						    			        });
						    					
						    					customizeDialog.no_button.setOnClickListener(new View.OnClickListener()
						    			        {
						    			            public void onClick(View v)
						    			            { 
						    			            	customizeDialog.cancel(); 
						    			            }
						    			        });
						    					
						    		             if(customizeDialog != null)
						    		            	 customizeDialog.show();
						    	            	
						    	            }
						    	        } else {
						    	        	// Without a stored rating choice, back finishes this
						    	        	// activity and then brings up the home screen.
						    	        	finish();
						    	        	
						    	            Intent startMain = new Intent(Intent.ACTION_MAIN);
						    	            startMain.addCategory(Intent.CATEGORY_HOME);
						    	            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						    	            startActivity(startMain);
						    	        }
						    		}	
						        	// Back is handled here, so the default handling does not finish
						        	// the activity under the dialog.
						        	return true;
						            }
						        // Every other key still reaches the default handling.
						        return super.onKeyDown(keyCode, event);
						    }
						 
						 /**
						  * Shows a non-cancelable rating dialog, so the user must pick one of its
						  * three buttons. Each button stores the current time as date_first_launch
						  * through the caller's "rate_app" editor. "Later" sets dontshowagain to
						  * true, and the other two set it to false. onKeyDown reads these two
						  * values to decide whether to ask again after 15 days.
						  */
						 public static void showRateDialog(final Context mContext, final Editor editor) {
							
							            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							            final String s = "If you enjoy using " + APP_TITLE + ", please take a moment to rate the app. Thank you for your support!";
							            builder.setMessage(s).setTitle("Rate " + APP_TITLE).setIcon(R.drawable.appicon_logo)
							                    
							                    
							                    .setCancelable(false)
							                    .setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
							                            public void onClick(DialogInterface dialog, int which) {
							                            	long date_firstLaunch = System.currentTimeMillis();
							            	        	        editor.putBoolean("dontshowagain", false);
							            	        	        editor.putLong("date_first_launch", date_firstLaunch);
							                                editor.commit();
							                                // Opens the store listing for APP_PACKAGE_NAME
							                                // through a market: URI. The choice is committed
							                                // before this intent is sent.
							                                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							                                        .parse("market://details?id=" + APP_PACKAGE_NAME)));
							                                dialog.dismiss();
							                                
							                            }
							                    }).setNeutralButton("Later", new DialogInterface.OnClickListener() {

							                            public void onClick(DialogInterface dialog, int which) {
							                            	 long date_firstLaunch = System.currentTimeMillis();
							                                 editor.putLong("date_first_launch", date_firstLaunch);
							                                 editor.putBoolean("dontshowagain", true);
							                                 editor.commit();
							                                dialog.dismiss();
							                            }
							                    })
							                    .setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
							                            public void onClick(final DialogInterface dialog, int id) {
							                            	if (editor != null) {
							                            		long date_firstLaunch = System.currentTimeMillis();
							            	        	        editor.putBoolean("dontshowagain", false);
							            	        	        editor.putLong("date_first_launch", date_firstLaunch);
							                                    editor.commit();
							                                }
							                                dialog.dismiss();
							                                
							                       }});
							       
							            AlertDialog alert = builder.create();
							            alert.show();
						 
						}

							/**
							 * Built when the activity is constructed. onCreate uses it for the
							 * offline message at startup.
							 */
							AlertDialogManager alert = new AlertDialogManager();

							/**
							 * Assigned in onCreate before any click listener can run. The tap
							 * handlers use it to recheck connectivity.
							 */
							ConnectionDetector cd;
							
							/**
							 * Non-null only while a server registration started in onCreate is
							 * still running.
							 */
							AsyncTask<Void, Void, Void> mRegisterTask;
							 
						    @Override
						    protected void onDestroy() {
						        if (mRegisterTask != null) {
						            // Passing true allows the background thread to be interrupted
						            // while ServerUtilities.register is running.
						            mRegisterTask.cancel(true);
						        }
						        // Releases the banner ad created in onCreate.
						        adView.destroy();
						        // unregisterReceiver throws when the receiver was never
						        // registered, which happens on the offline startup path. Any
						        // exception here is ignored, and it also skips
						        // GCMRegistrar.onDestroy.
						        try {
						            unregisterReceiver(mHandleMessageReceiver);
						            GCMRegistrar.onDestroy(this);
						        } catch (Exception e) {
						           
						        }
						        // Runs last, after the task, ad and receiver have been released.
						        super.onDestroy();
						    }
						    
						    /**
						     * Registered in onCreate for CommonUtilities.DISPLAY_MESSAGE_ACTION.
						     * It holds a wake lock through WakeLocker while it handles a message.
						     */
						    private final BroadcastReceiver mHandleMessageReceiver =
						            new BroadcastReceiver() {
						        @Override
						        public void onReceive(Context context, Intent intent) {
						            intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
						            WakeLocker.acquire(getApplicationContext());
						            
						         
						            WakeLocker.release();
						        }
						    };
						    
						    /**
						     * Full-screen help overlay. Tablets get overlay_tablet and other
						     * screens get overlay_subjects. It closes on a touch outside, on a
						     * touch of its image, or after 5000 ms, whichever comes first. The
						     * timed dismiss runs even if the overlay is already gone.
						     */
						    private void showOverlay() {

								final Dialog dialog = new Dialog(this);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

								if (isTablet(getApplicationContext())) {

									dialog.setContentView(R.layout.overlay_tablet);

								} else {
									dialog.setContentView(R.layout.overlay_subjects);

								}

								// including width
								dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

								// touch outside
								dialog.setCanceledOnTouchOutside(true);

								dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

								ImageView iv = (ImageView) dialog.findViewById(R.id.overlay_image);
								iv.setOnTouchListener(new OnTouchListener() {

									@Override
									public boolean onTouch(View v, MotionEvent event) {
										dialog.dismiss();
										// Returning false leaves the touch unconsumed after the
										// dialog is dismissed.
										return false;
									}
								});
								dialog.show();

								final Handler handler = new Handler();
								// The Handler is created on the UI thread, so the delayed dismiss
								// also runs there, as Dialog requires.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										dialog.dismiss();
									}
								}, 5000);
							}

							/**
							 * Masks the size bits out of screenLayout. Only LARGE or XLARGE counts
							 * as a tablet; SMALL, NORMAL and undefined sizes return false.
							 */
							public boolean isTablet(Context context) {
								boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
								boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
								return (xlarge || large);								

							}

				
							private class showAd extends AsyncTask<String, String, String> {

								@Override
								protected String doInBackground(String... arg0) {
									for (int i = 0; i < 20; i++) {

										try {
											Thread.sleep(1000);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									return null;
								}

								

								@Override
								protected void onPostExecute(String result) {
									super.onPostExecute(result);

								}

							}

				
}
