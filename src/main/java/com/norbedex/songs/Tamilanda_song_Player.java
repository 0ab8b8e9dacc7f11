/*
 * Streams a list of songs shared by another screen and queues their downloads. Playback goes
 * through one static MediaPlayer, so it can keep running after the screen closes. startMusic makes
 * a player and sets its source on a worker thread. It then hops to the UI thread, which sends
 * message 10 to a Handler that prepares asynchronously and starts the song. A completion listener
 * picks the next index for repeat, shuffle or in-order play, and a Runnable reposted every 100 ms
 * drives the timer labels and progress bar. Download requests append a row to static parallel
 * lists and start a Custom_Download task in a free slot of a static array, so queued downloads are
 * shared across screens.
 */
package com.norbedex.songs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Serves as the click listener for the play button and the seek listener for the song progress
 * bar; every other control gets its own anonymous listener in onCreate.
 */
public class Tamilanda_song_Player extends Activity implements OnClickListener,
		OnSeekBarChangeListener {

	// Media Player
	public static MediaPlayer mp;
	// Handler to update UI timer, progress bar etc,.
	private Handler mHandler = new Handler();
	/**
	 * Replaced on every startMusic call and read by the timer task for time formatting and
	 * percentage math.
	 */
	private Utilities utils;
	
	private AdView adView;
    /* Your ad unit id. Replace with your actual ad unit id. */
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	// All player buttons
	ImageView btnPlay, btnPlaylist;
	ImageView btnNext;
	ImageView btnPrevious;
	ImageView btnShare;
	ImageView btnDownload;
	ImageView btnRepeat;
	ImageView btnShuffle;
	ImageView play_icon, volume_stop, volume_icon;
	boolean downloadis_progress;
	/**
	 * Repeat and shuffle are kept mutually exclusive: turning one on turns the other off and swaps
	 * both icons, and the completion listener checks repeat first.
	 */
	private boolean isShuffle = false;
	private boolean isRepeat = false;
	TextView textview;
	TextView downloading_text;

	 AudioManager audioManager;
	SeekBar volume_controller; 
	int maxVolume;
	int curVolume;	
	SeekBar songProgressBar;
	TextView songTitle;
	String title;
	TextView songCurrentDurationLabel;
	TextView songTotalDurationLabel;
	Bitmap bmp;
	NotificationHelper mNotificationHelper;
	Handler handler;
	/**
	 * Refers to the same list object as RecepilistActivity.results, so this screen's indexes
	 * follow that list's order and size.
	 */
	LinkedList<Datum> datum;
	// Media Player
	public static boolean isPasue = false;

	/**
	 * Position in datum of the current song, read from the "index" preference in onCreate and then
	 * moved by next, previous and completion.
	 */
	int index;

	/**
	 * Set to 1 once a source is set and back to 0 when message 10 handles it.
	 */
	int loading_flag=0;
	/**
	 * Free external storage, found by dividing the available bytes by a fixed divisor; downloads
	 * are refused when it is 10 or less.
	 */
	double MB_Available;
	Uri uri;

	// Notification
	int flag_notification = 0;

	// Created once with the class, so every screen that queues a download finds them, and queued
	// downloads outlive each screen.
	public static List<String> download_name = new ArrayList<String>(), download_class_id = new ArrayList<String>();
	public static List<Boolean> download_status = new ArrayList<Boolean>();
	public static List<Long> download_size = new ArrayList<Long>();
	public static List<Integer> download_id = new ArrayList<Integer>();
	/**
	 * Rebuilt on each download tap with the names of files already in the download folder.
	 */
	static List<String> myList;
	/**
	 * When this list is empty in onCreate, the "download_progress" preference is reset to 0, so
	 * the first download queued after that shows the start dialog again.
	 */
	public static List<String> url_list = new ArrayList<String>();

	int download_progress;
	/**
	 * Download tasks are kept under the slot that their row's download_id holds.
	 */
	static Custom_Download download[] = new Custom_Download[50];

	/**
	 * A new download's slot: the lowest that no queued row holds, so no running download shares
	 * it, and a finished row's slot is taken again.
	 */
	public static int free_slot() {
		// Counts up from 0 past every value held in download_id. With rows holding 0, 1 and 3, it
		// returns 2. The result is never more than the number of queued rows.
		int slot = 0;
		while (download_id.contains(slot)) {
			slot++;
		}
		return slot;
	}

	static DownloadingAdapter my_adpater;
	
	Dialog_Cancel custom_dialog_cancel;
	long id_list;
	
	public static int flag=0;
	String song_url,final_songurl,songurl_lastvalue;
	String Download_ID = "DOWNLOAD_ID";
	SharedPreferences preferenceManager;
	
	/**
	 * Sleeps twenty one-second steps in the background, and its completion does nothing beyond the
	 * superclass call.
	 */
	private class showAd extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... arg0) {
		for(int i=0;i<20;i++)
			{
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
		/**
		 * Sets up the banner ad, the title and share from the saved index, the download flow,
		 * playback controls and volume. It calls startMusic before the prev, next, repeat and
		 * shuffle listeners are attached.
		 */
		@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.player1);
		
		// Create an ad.
	    adView = new AdView(this);
	    adView.setAdSize(AdSize.SMART_BANNER);
	    adView.setAdUnitId(AD_UNIT_ID);
	    // Add the AdView to the view hierarchy. The view will have no size
	    // until the ad is loaded.
	    RelativeLayout layout = (RelativeLayout) findViewById(R.id.ads);
	    layout.addView(adView);
	    
		// Create an ad request. Check logcat output for the hashed device ID to
	    // get test ads on a physical device.
	    AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .addTestDevice(AD_UNIT_ID)
	        .build();
	    
	    // Start loading the ad.
	    adView.loadAd(adRequest);		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		songTitle = (TextView) findViewById(R.id.songTitle);
		// The "index" entry is written elsewhere; 0 is used when it is absent.
		SharedPreferences sharePreference = getSharedPreferences("live_song_information", Context.MODE_PRIVATE);
			index = sharePreference.getInt("index",0);
		 datum = RecepilistActivity.results;
		btnShare = (ImageView) findViewById(R.id.btnShare);
		btnDownload = (ImageView) findViewById(R.id.btnDownload);
		downloading_text = (TextView) findViewById(R.id.textview_loading);
		
		// If the list is null or the index is out of range, the title falls back to "Song" instead
		// of crashing the screen.
		try {
			title = datum.get(index).getSong_Name();
		} catch (Exception e1) {
			title = "Song";
		}
		songTitle.setText(title);
		btnShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String title_share = datum.get(index).getSong_Name();
				// Spaces become %20 so the shared text holds a usable URL.
				String share_url=datum.get(index).get_Song_Url().replaceAll(" ", "%20");
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Listening to "+ title_share);
				shareIntent.putExtra(Intent.EXTRA_TEXT,share_url+" in Melodia Android Application");
				startActivity(Intent.createChooser(shareIntent,
						"SongHub.example Share Via"));
			}
		});

		// An empty queue means nothing was started in this process, so the flag that picks the
		// "add to list" dialog is reset.
		if(Tamilanda_song_Player.url_list.size()==0){
			SharedPreferences download_prefs = getSharedPreferences("Download_Pref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = download_prefs.edit();
			editor.putInt("download_progress", 0);
			editor.commit();
		}
		btnDownload.setOnClickListener(new OnClickListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				// Built fresh on each tap, so names from earlier taps never linger.
				myList = new ArrayList<String>();
				StatFs stat_fs = new StatFs(Environment
						.getExternalStorageDirectory().getPath());
				// Available blocks times block size gives free bytes; both are cast to double so
				// large cards do not overflow int math.
				double avail_sd_space = (double) stat_fs.getAvailableBlocks()
						* (double) stat_fs.getBlockSize();
				MB_Available = (avail_sd_space / 1.0485783E7);
				// At or under the threshold, only a warning dialog is shown and nothing is queued.
				if (MB_Available <= 10) {
					customizeDialog = new CustomizeDialog(Tamilanda_song_Player.this,
							android.R.style.Theme_Translucent);
					customizeDialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
					customizeDialog.TextView01.setText("Warning!");
					customizeDialog.TextView02
							.setText("No available space on sd card");
					customizeDialog.setCancelable(false);
					customizeDialog.okButton
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									customizeDialog.cancel();

								}
							});

					customizeDialog.show();
				} else {
					
					File[] list = null;
					Boolean isfileinSD = false;
					File file = new File(
							Environment.getExternalStorageDirectory()
									+ "/NorbeDex_Songs");
					// A missing folder is created and list stays null, which the later loop allows
					// for; an existing folder has its file names collected.
					if (!file.exists()) {
						file.mkdir();
						
					} else {

						list = file.listFiles();
						for (int i = 0; i < list.length; i++) {
							myList.add(list[i].getName());
						}
					}

					// Stored in static fields because the dialog listeners read them later, after
					// this method has returned.
					song_title = datum.get(index).getSong_Name();
					 song_url = datum.get(index).get_Song_Url();

					try {
						if (song_title != null && song_url != null ) { 
						
							// The title is cut at its last "-", or else at its last space. For
							// example, "Kadhal-2010" gives "Kadhal", and "My Song" gives "My".
							if (song_title.contains("-")) {
								start = song_title.lastIndexOf("-");
								final_song_title = song_title.substring(0,
										start);
							}
							else if (song_title.contains(" ")) {
								start = song_title.lastIndexOf(" ");
								final_song_title = song_title.substring(0,
										start);
							}
							else {
								final_song_title = song_title;
							}
							// The last three characters of the raw URL choose the branch: mp3 or
							// m4a as audio, mp4 as video, anything else is refused.
							final_songurl=song_url.replace(" ", "%20");
							songurl_lastvalue=song_url.substring(song_url.length()-3);
						
						}
					} catch (Exception e1) {
					}

					// the folder may have just been created, so there can be no file list
					for (int i = 0; list != null && i < list.length; i++) {
						try {
							// Drops the last four characters as an extension, so "Kadhal.mp3"
							// becomes "Kadhal", and compares ignoring case. An exception on one
							// file, such as a name under four characters, skips only that file.
							String sd_songtitle = list[i].getName().substring(
									0, list[i].getName().length() - 4);
							if (final_song_title
									.equalsIgnoreCase(sd_songtitle)) {
								isfileinSD = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					// A match means a file with the same base name is already in the folder, so
					// only a toast is shown.
					if (isfileinSD) {
						Toast.makeText(getApplicationContext(),"file already exists in sd card.",Toast.LENGTH_SHORT).show();
					} 
					else {
						// A download_progress of 1 means a download was started in this process.
						// New items are then appended at the end of the list. Otherwise the item
						// starts the list and the flag is set to 1.
						SharedPreferences download_prefs = getSharedPreferences("Download_Pref", Context.MODE_PRIVATE);
						download_progress = download_prefs.getInt("download_progress",0);
						if (songurl_lastvalue.equalsIgnoreCase("mp3")||songurl_lastvalue.equalsIgnoreCase("m4a")) {
							
							// Both branches show a confirm dialog. This one appends to a running
							// queue; the other also writes the flag as 1 before starting.
							if(download_progress==1){
							custom_dialog_cancel = new Dialog_Cancel(
									Tamilanda_song_Player.this,
									android.R.style.Theme_Translucent);
							custom_dialog_cancel.getWindow().setBackgroundDrawable(
									new ColorDrawable(Color.TRANSPARENT));
							custom_dialog_cancel.dialogTitle.setText("Info!");
							custom_dialog_cancel.setCancelable(false);
							custom_dialog_cancel.show();
							custom_dialog_cancel.body_text
									.setText("Are u sure you want to add to download list?");
							custom_dialog_cancel.yes_Button
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// The four lists stay parallel: one entry in each per
											// queued row, all at the same position.
											url_list.add(final_songurl);
											download_name.add(final_song_title);
											download_class_id.add("2");
											custom_dialog_cancel.dismiss();
											// The new item's slot in download, which has 50
											// entries, is one that no queued row holds.
											int i = free_slot();
											download_id.add(i);
											download[i] = new Custom_Download(
													Tamilanda_song_Player.this,
													"audio",final_songurl,
													final_song_title, "2",
													i);
											// From Honeycomb on, execute runs tasks one after
											// another, so the thread pool lets several downloads
											// run at once.
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
												download[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
											} else {
												download[i].execute();
											}

										}
									});
							custom_dialog_cancel.no_button
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											custom_dialog_cancel.dismiss();
										}
									});
							}
							else {
								custom_dialog_cancel = new Dialog_Cancel(Tamilanda_song_Player.this,
										android.R.style.Theme_Translucent);
								custom_dialog_cancel.getWindow().setBackgroundDrawable(
										new ColorDrawable(Color.TRANSPARENT));
								custom_dialog_cancel.dialogTitle.setText("Info!");
								custom_dialog_cancel.setCancelable(false);
								custom_dialog_cancel.show();
								custom_dialog_cancel.body_text.setText("Are u " +
										"sure you want to download song?");
								custom_dialog_cancel.yes_Button.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												url_list.add(final_songurl);
												download_name.add(final_song_title);
												download_class_id.add("2");
												// Slot 0 unless a video queued from VideoPlayer holds it.
												int i = free_slot();
												download_id.add(i);
												// Writing 1 here makes every later tap in this
												// process use the "add to download list" dialog.
												SharedPreferences download_prefs = getSharedPreferences("Download_Pref", Context.MODE_PRIVATE);
												SharedPreferences.Editor editor = download_prefs.edit();
												editor.putInt("download_progress", 1);
												editor.commit();
												download[i] = new Custom_Download(Tamilanda_song_Player.this,
														"audio",final_songurl,final_song_title, "2",i);
												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
													download[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
												} else {
													download[i].execute();
												}
												custom_dialog_cancel.dismiss();
											}
										});
								custom_dialog_cancel.no_button.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												custom_dialog_cancel.dismiss();
											}
										});
								}
									}
									
									else if (songurl_lastvalue.equalsIgnoreCase("mp4")) {
						
										if(download_progress==1){
										custom_dialog_cancel = new Dialog_Cancel(
												Tamilanda_song_Player.this,
												android.R.style.Theme_Translucent);
										custom_dialog_cancel.getWindow().setBackgroundDrawable(
												new ColorDrawable(Color.TRANSPARENT));
										custom_dialog_cancel.dialogTitle.setText("Info!");
										custom_dialog_cancel.setCancelable(false);
										custom_dialog_cancel.show();
										custom_dialog_cancel.body_text
												.setText("Are u sure you want to add to download list?");
										custom_dialog_cancel.yes_Button
												.setOnClickListener(new OnClickListener() {
		
													@Override
													public void onClick(View v) {
														// Appended like the mp3 branch's add path, as video.
														url_list.add(final_songurl);
														download_name.add(final_song_title);
														download_class_id.add("2");
														custom_dialog_cancel.dismiss();
														int i = free_slot();
														download_id.add(i);
														download[i] = new Custom_Download(Tamilanda_song_Player.this,
																"video", final_songurl, final_song_title, "2", i);
														download[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
													}
												});
										custom_dialog_cancel.no_button
												.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														custom_dialog_cancel.dismiss();
													}
												});
										}
										else {
										custom_dialog_cancel = new Dialog_Cancel(Tamilanda_song_Player.this,
												android.R.style.Theme_Translucent);
										custom_dialog_cancel.getWindow().setBackgroundDrawable(
												new ColorDrawable(Color.TRANSPARENT));
										custom_dialog_cancel.dialogTitle.setText("Info!");
										custom_dialog_cancel.setCancelable(false);
										custom_dialog_cancel.show();
										custom_dialog_cancel.body_text.setText("Are u " +
												"sure you want to download song?");
										custom_dialog_cancel.yes_Button.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														url_list.add(final_songurl);
														download_name.add(final_song_title);
														download_class_id.add("2");
														int i = free_slot();
														download_id.add(i);
														SharedPreferences download_prefs = getSharedPreferences("Download_Pref", Context.MODE_PRIVATE);
														SharedPreferences.Editor editor = download_prefs.edit();
														editor.putInt("download_progress", 1);
														editor.commit();
														download[i] = new Custom_Download(Tamilanda_song_Player.this,
																"video",final_songurl,final_song_title, "2",i);
														if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
															download[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
														} else {
															download[i].execute();
														}
														custom_dialog_cancel.dismiss();
													}
												});
										custom_dialog_cancel.no_button.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														custom_dialog_cancel.dismiss();
													}
												});
										}
									}
									else {
										// The type check looks only at the URL's last three
										// characters, so a URL that ends in a query string lands
										// here.
										Toast.makeText(getApplicationContext(),"Sorry not supported format.",Toast.LENGTH_SHORT).show();
									}
					}
				}
			}
		});

		
		songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
		songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		btnPlay = (ImageView) findViewById(R.id.btnPlay);
		btnRepeat = (ImageView) findViewById(R.id.btnRepeat);
		btnShuffle = (ImageView) findViewById(R.id.btnShuffle);
		volume_controller = (SeekBar)findViewById(R.id.volume_controller);
		play_icon = (ImageView) findViewById(R.id.play_icon);
		volume_stop=(ImageView)findViewById(R.id.volume_stop_icon);
		volume_icon=(ImageView)findViewById(R.id.volume_icon);
		btnPlaylist = (ImageView) findViewById(R.id.btnPlaylist);
		
		btnPlay.setOnClickListener(this);
		
		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
		songProgressBar.setOnSeekBarChangeListener(this); 
		
		// curVolume is read once here; the mute and unmute icons restore the bar to this value,
		// not to later changes.
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		startMusic();
		// Below Honeycomb the playlist button is only hidden, and its listener
		// is still set.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		    btnPlaylist.setVisibility(View.INVISIBLE);
		}
		btnPlaylist.setOnClickListener(new OnClickListener() {
				
			    @Override
			    public void onClick(View v) {
			 
			    // Passes this screen, the application context and the button itself to
			    // BaseActivity.showPopup.
			    BaseActivity.showPopup(Tamilanda_song_Player.this, getApplicationContext(), btnPlaylist);
			    }
			});
		volume_icon.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// A max of 0 forces the bar's progress to 0, and its listener then sets the music
				// stream to 0, muting it.
				volume_controller.setMax(0);
				volume_controller.setProgress(curVolume);
			}
		});
		volume_stop.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Restores the full range; setting progress back to curVolume makes the listener
				// apply that volume again.
				volume_controller.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				volume_controller.setProgress(curVolume);
			}
		});
	    volume_controller.setMax(maxVolume);  
	    volume_controller.setProgress(curVolume);
	     
	    volume_controller.setOnSeekBarChangeListener(
	         new OnSeekBarChangeListener() {  
	 
	        @Override
	           public void onStopTrackingTouch(SeekBar arg0) {
	    
	        }
	 
	        @Override
	           public void onStartTrackingTouch(SeekBar arg0) {
	     
	       }
	 
	        @Override
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	            // Bar positions match the stream's volume steps one to one, because the bar's max
	            // is the stream maximum; flag 0 shows no system volume UI.
	            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
	           }
		       
		    });
		
		// To get previous song
		btnPrevious = (ImageView) findViewById(R.id.btnPrevious);
		btnPrevious.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Previous stops at the first song and does not wrap, unlike Next.
				if (index > 0) {
					index = index - 1;
					// The menu's Stop may have cleared the player.
					if (mp != null) {
						mp.reset();
						mp.release();
					}
					title = datum.get(index).getSong_Name();
					songTitle.setText(title);
					startMusic();
				}
			}
		});

		// To get next song
		btnNext = (ImageView) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Next wraps from the last song to index 0.
				// The menu's Stop may have cleared the player.
				if (index == datum.size() - 1) {
					if (mp != null) {
						mp.reset();
						mp.release();
					}
					index = 0;
					title = datum.get(index).getSong_Name();
					songTitle.setText(title);
					startMusic();
				} else {
					index = index + 1;
					if (mp != null) {
						mp.reset();
						mp.release();
					}
					title = datum.get(index).getSong_Name();
					songTitle.setText(title);
					startMusic();
				}
			}
		});

		// To repeat a song
		btnRepeat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Turning repeat off leaves shuffle as it was; turning it on also clears shuffle.
				if (isRepeat) {
					isRepeat = false;
					Toast.makeText(getApplicationContext(), "Repeat is OFF",
							Toast.LENGTH_SHORT).show();
					btnRepeat.setImageResource(R.drawable.repeat1);
				} else {

					// make repeat on and shuffle off
					isRepeat = true;
					Toast.makeText(getApplicationContext(), "Repeat is ON",
							Toast.LENGTH_SHORT).show();
					isShuffle = false;
					btnRepeat
							.setImageResource(R.drawable.repeat_ressed);
					btnShuffle.setImageResource(R.drawable.refresh_1);
				}
			}
		});

		// To shuffle
		btnShuffle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Turning shuffle on clears repeat; turning it off leaves repeat off.
				if (isShuffle) {
					isShuffle = false;
					Toast.makeText(getApplicationContext(), "Shuffle is OFF",
							Toast.LENGTH_SHORT).show();
					btnShuffle.setImageResource(R.drawable.refresh_1);
				} else {
					// make shuffle on
					isShuffle = true;
					Toast.makeText(getApplicationContext(), "Shuffle is ON",
							Toast.LENGTH_SHORT).show();
					// make repeat off
					isRepeat = false;
					btnShuffle.setImageResource(R.drawable.refresh_pressed);
					btnRepeat.setImageResource(R.drawable.repeat1);
				}
			}
		}); 
	}

	@SuppressLint("HandlerLeak")
	private void startMusic() {
		
			btnPlay.setImageDrawable(getResources().getDrawable(
				R.drawable.pause_button));
			
			// A fresh player is made for every track, and the old one is released first, as the
			// next, previous and completion paths already do.
			if (mp != null) {
				mp.release();
			}
			mp = new MediaPlayer();
			isPasue = false;
			utils = new Utilities();
			// The thread works on this track's player and song, whatever Next or Previous do meanwhile.
			final MediaPlayer player = mp;
			final int song = index;
			try {
				new Thread() {
					@Override
					public void run() {
						try {
							// Spaces in the URL become %20 before it is given to the player as a
							// data source.
							String temp = datum.get(song).get_Song_Url().replaceAll(" ", "%20");
							player.reset();
							player.setDataSource(temp);
							// The message is sent from a Runnable queued on the UI thread, which
							// cannot run until this startMusic call returns. By then handler has
							// been assigned below.
							Tamilanda_song_Player.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									downloading_text.setVisibility(View.VISIBLE);
									loading_flag=1;
									handler.sendEmptyMessage(10);
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();

				// The bar works in percent, so its max is 100 regardless of song length.
				songProgressBar.setProgress(0);
				songProgressBar.setMax(100);

				updateProgressBar();

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			// Message 10 finishes loading. The stream is prepared off the UI thread, and it starts,
			// with the loading text hidden, once it is ready.
			handler = new Handler() {
				// Works on whatever the static mp holds when the message arrives, not on the
				// player captured for the thread.
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 10:
						try {
							loading_flag=0;
							// Prepare, not start: the player can only start after onPrepared,
							// which runs once enough of the stream has loaded.
							mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
							mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								public void onPrepared(MediaPlayer prepared) {
									downloading_text.setVisibility(View.GONE);
									prepared.start();
								}
							});
							mp.prepareAsync();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
				}
			};
			// Listening the completion of song
			mp.setOnCompletionListener(new OnCompletionListener() {
				// The parameter shadows the static field and is the player that just finished.
				// Nothing advances while offline except a toast, and playback simply stops.
				public void onCompletion(MediaPlayer mp) {
				if(Musicsclass.isOnline(getApplicationContext()))
				{
				if(mp != null)
				{
					if (isRepeat) {
						// Repeat replays the same index only while it is inside the list's bounds.
						if(index >= 0 && index <= (datum.size()-1))
						{
						mp.reset();
						mp.release();
						title = datum.get(index).getSong_Name();
						songTitle.setText(title);
						startMusic();
						}
					}
					else if (isShuffle) {
						// Shuffle plays a song drawn at random from the list.
						mp.reset();
						mp.release();
						// nextInt(size) returns 0 to size-1, so the same song can be drawn again.
						index = new Random().nextInt(datum.size());
						title = datum.get(index).getSong_Name();
						songTitle.setText(title);
						startMusic();
					}
					else{
					// At the last song, in-order play wraps to index 0, the same as the Next
					// button.
					if (index == datum.size() - 1) {
						mp.reset();
						mp.release();
						index = 0;
						title = datum.get(index).getSong_Name();
						songTitle.setText(title);
						startMusic();
					}
					else {
						index = index + 1;
						mp.reset();
						mp.release();
						title = datum.get(index).getSong_Name();
						songTitle.setText(title);
						startMusic();
					}
					}
					}
				}
				else{
					Toast.makeText(getApplicationContext(), "Network Connection fail..", Toast.LENGTH_SHORT).show();
				}
				}
			});
	}

	/**
	 * If mp is null, onClick calls startMusic instead of touching the player.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPlay:
			// There are three states. A playing player is paused, a paused one resumes in place,
			// and anything else, also a player cleared by the menu's Stop, builds a new player.
			if (mp == null) {
				startMusic();
			} else if (mp.isPlaying()) {
				pauseMusic();
			} else if (isPasue) {
				mp.start();
				isPasue = false;
				btnPlay.setImageDrawable(getResources().getDrawable(
						R.drawable.pause_button));
			} else {
				startMusic();
			}
			break;

		}

	}

	/**
	 * Sets isPasue so the next play tap resumes the same player in place instead of reloading the
	 * stream.
	 */
	private void pauseMusic() {

		btnPlay.setImageDrawable(getResources().getDrawable(
				R.drawable.play_icon));

		isPasue = true;
		mp.pause();
		
	}

	/**
	 * Background Runnable thread
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
		// Each run reposts itself after 100 ms, so it loops until removed. Any exception, such as
		// a null player, ends the loop, because the repost comes after the reads.
		public void run() {
			try {
				long currentDuration = mp.getCurrentPosition();
				// Displaying Total Duration time
				songTotalDurationLabel.setText(""
						+ utils.milliSecondsToTimer(mp.getDuration()));
				// Displaying time completed playing
				songCurrentDurationLabel.setText(""
						+ utils.milliSecondsToTimer(currentDuration));

				// Updating progress bar
				int progress = utils.getProgressPercentage(
						currentDuration, mp.getDuration());
				// For example, 30 s into a 120 s song gives a progress of 25 if the helper returns
				// a plain percentage.
				songProgressBar.setProgress(progress);
				// Running this thread after 100 milliseconds
				mHandler.postDelayed(this, 100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Progress changes only matter when the drag ends, in onStopTrackingTouch.
	 */
	@Override
	public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		try {
			// Stops the timer while the user drags, so its updates do not pull the thumb back.
			mHandler.removeCallbacks(mUpdateTimeTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);

		// The song's size string is read as minutes, a dot, then seconds and three trailing
		// characters. For example, "3.45" followed by three characters gives 3 and 45, so 225 s,
		// or 225000 ms.
		String total = datum.get(index).get_Song_size();
		int count = total.indexOf(".");
		String substr = total.substring(0, count);
		String substr2 = total.substring(count + 1, total.length() - 3);
		int num = Integer.parseInt(substr);
		int num2 = Integer.parseInt(substr2);
		int totalDuration = ((num * 60) + num2);
		int totalDuration_miliseconds = totalDuration * 1000;

		// The bar position and the parsed length in milliseconds go to utils, and the result is
		// the seek target.
		int currentPosition = utils.progressToTimer(seekBar.getProgress(),
				totalDuration_miliseconds);

		// Seeks the static player and restarts the timer that was removed when the drag began.
		mp.seekTo(currentPosition);
		try {
			updateProgressBar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
		// Adds another post of the timer task; startMusic and onStopTrackingTouch both call this.
		try {
			// A song that starts after the screen was left plays on without the timer.
			if (!isFinishing()) {
				mHandler.postDelayed(mUpdateTimeTask, 100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the timer is removed; the static player is left running.
	 */
	@Override
	protected void onDestroy() {
		// The timer goes with the screen.
		mHandler.removeCallbacks(mUpdateTimeTask);
		super.onDestroy();
	}

	CustomizeDialog customizeDialog;
	/**
	 * Static title fields are filled by the download tap and read by its dialog buttons.
	 */
	static String song_title;
	Prograss_custom dialog;
	static String final_song_title;
	int start, end, total_duration;
	static long dynamic_size;
	static int progress_update;
	static long lenghtOfFile,lengthoffile;
	

	/**
	 * Replaces the default back action with a dialog. Either button finishes the screen, and only
	 * "No" stops the music.
	 */
	@Override
	public void onBackPressed() {
		final Dialog_Cancel dc = new Dialog_Cancel(
				Tamilanda_song_Player.this, android.R.style.Theme_Translucent);
		dc.dialogTitle.setText("Info!");
		dc.body_text.setText("Continue playing music in background?");
		dc.no_button.setText("No");
		dc.yes_Button.setText("Play");
		dc.no_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// "No" stops the player while it is playing, and frees and clears it, paused or
				// not. "Play" finishes the screen and leaves the static player running.
				if (mp != null) {
					if (mp.isPlaying()) {
						mp.stop();
					}
					mp.release();
					mp = null;
				}
				dc.dismiss();
				Tamilanda_song_Player.this.finish();
			}
		});
		dc.yes_Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dc.dismiss();
				Tamilanda_song_Player.this.finish();

			}
		});
		dc.show();
	}
	

	/**
	 * A slot with no task is ignored; cancel(true) also allows the running task's thread to be
	 * interrupted.
	 */
	public static void cancel_download(int pos) { 
		if (download[pos] != null) {
			download[pos].cancel(true);
		}
	} 
  
	
	/**
	 * Same as showAd: it waits about twenty seconds in the background and then does nothing more.
	 */
	private class SshowAd extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... arg0) {
		for(int i=0;i<20;i++)
			{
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
