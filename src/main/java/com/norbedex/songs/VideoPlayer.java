/*
 * Plays a video from a network URL or a card path in a VideoView, with its own play, seek, rewind,
 * forward, share, download and fullscreen controls plus a banner ad. onCreate wires every control,
 * and once the video is prepared a handler loop redraws the time labels and seek bar until a
 * seek-bar drag or onDestroy stops it. Leaving through the back button, the back key in portrait
 * or the downloads button asks whether to keep listening. If the user agrees, an audioPlay task
 * reopens the same source in the static MediaPlayer at the current position before the screen
 * finishes. Downloads are queued into shared lists and started as tasks kept in the static
 * download array, which cancel_download indexes by slot.
 */
package com.norbedex.songs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class VideoPlayer extends Activity implements OnSeekBarChangeListener{
    
    VideoView vv;
    private AdView adView;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    ImageView btnPlay,btnfwd,btnrev;
    TextView songCurrentDurationLabel,songTotalDurationLabel;
    SeekBar songProgressBar;
    Button back,downloads;
	/**
	 * Static, so the player started by audioPlay stays referenced after this activity finishes;
	 * each audioPlay run replaces it with a new instance.
	 */
	public static MediaPlayer mp;
	ImageButton btnShare,btnDownload;
	CustomizeDialog customizeDialog;
	/**
	 * Created together with the activity on the main thread, so the refresh loop and everything
	 * posted through it run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	private Utilities utils;
	ProgressBar pb;
	Button fullscreen;
	Uri uri;
	/**
	 * Refreshes the time labels, seek bar and play/pause icon, then reposts itself every 100 ms
	 * until removeCallbacks is called, at the latest in onDestroy. Any exception ends the loop
	 * silently because the repost is skipped.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			try{
			long currentDuration = vv.getCurrentPosition();
			int totalDuration = vv.getDuration();
			//for displaying total time duration
			songTotalDurationLabel.setText(""+utils.milliSecondsToTimer(totalDuration));
			//for current playing time duration
			songCurrentDurationLabel.setText(""+utils.milliSecondsToTimer(currentDuration));
			// Updating progress bar
			int progress = utils.getProgressPercentage(currentDuration, totalDuration);
			songProgressBar.setProgress(progress);
			if(vv.isPlaying()){
             btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.pause_button));

           }else{
        	btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));

           } 
			mHandler.postDelayed(this, 100);
			}
			catch(Exception e){}
		}
	};

	/**
	 * Kept in a field so the yes and no handlers of the download confirmation can dismiss it.
	 */
	Dialog_Cancel custom_dialog_cancel;
	/**
	 * Fixed 50 slots indexed by a download's slot (Tamilanda_song_Player.download_id). Slots must
	 * stay in 0..49 for both the store here and cancel_download.
	 */
	static Custom_Download[] download = new Custom_Download[50];
	/**
	 * start holds the index of the last '-' or space where the title is cut for the download name.
	 */
	int start,end;
        /**
         * Filled by the download button: song_title and song_url come from the intent, and
         * final_song_title is the trimmed name passed to the download and compared with files on
         * the card.
         */
        String final_song_title,song_title,song_url;
        /**
         * Names of the files in the download folder, rebuilt on each download tap.
         */
        ArrayList<String> myList;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplayer);
        utils = new Utilities();
        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
        btnPlay = (ImageView) findViewById(R.id.btnPlay);
        vv=(VideoView)findViewById(R.id.videoView1);
        btnrev = (ImageView) findViewById(R.id.btnPrevious);
        btnfwd = (ImageView) findViewById(R.id.btnNext);
        back=(Button)findViewById(R.id.bback);
        pb=(ProgressBar) findViewById(R.id.progressBar1);
        downloads=(Button)findViewById(R.id.bdownloads);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        fullscreen=(Button)findViewById(R.id.fullscreen);
        btnShare = (ImageButton) findViewById(R.id.btnShare);
        btnDownload = (ImageButton) findViewById(R.id.btnDownload);
        // ADMOB Intialization and fetching request and displaying view
  		 adView = new AdView(this);

  	     // A smart banner takes the screen width, so one ad view fits both orientations.
  	     adView.setAdSize(AdSize.SMART_BANNER);

  	     adView.setAdUnitId(AD_UNIT_ID);

  	     RelativeLayout layout = (RelativeLayout) findViewById(R.id.ads);

  	     // Requests from the emulator receive test ads.
  	     AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

  	     adView.loadAd(adRequest);

  	    layout.addView(adView);
  	  
        // vName carries the title, or the marker "sdCard" when a file from the card is played.
        song_title=getIntent().getStringExtra("vName");
		// IN CASE IF IT IS FROM SDCARD THEN WE WILL NOT SHOW SHARE AND DOWNLOAD
		// BUTTON
		if (song_title.equalsIgnoreCase("sdCard")) {
			btnDownload.setVisibility(View.INVISIBLE);
			btnShare.setVisibility(View.INVISIBLE);
		}
		final String url_play=getIntent().getStringExtra("VideoUrl");
		// VideoUrl is either a network URL or a card path. Calling start() before preparation only
		// queues playback, and the spinner stays visible until onPrepared hides it.
		uri = Uri.parse(url_play);
        vv.setVideoURI(uri);
        vv.start();
        pb.setVisibility(View.VISIBLE);
        // The activity handles seek-bar drags itself through the three listener methods further
        // down.
        songProgressBar.setOnSeekBarChangeListener(this);
        
btnShare.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				  final String title_share=getIntent().getStringExtra("vName");

				  	// Only spaces are encoded, so "a b.mp4" is shared as "a%20b.mp4".
				  	String share_url = url_play.replaceAll(" ", "%20");
				  	Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Watching to "+ title_share);
					shareIntent.putExtra(Intent.EXTRA_TEXT, share_url
							+ " in Tamilanda Android Application");
					startActivity(Intent.createChooser(shareIntent,
							"SongSite.example Share Via"));
				     
			}
		});
        
btnDownload.setOnClickListener(new View.OnClickListener() {

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				// Checking whether space is there on external storage or not
				myList=new ArrayList<String>();
				// Available blocks times block size gives the free bytes on the card before they
				// are scaled.
				StatFs stat_fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
				// free space measured in units of about 10 MB
				double avail_sd_space=((double)stat_fs.getAvailableBlocks() * (double)stat_fs.getBlockSize())/(1.0485783E7);
				// At or below the threshold only a warning dialog shows, and nothing is queued.
				if(avail_sd_space<=10)
				{
					customizeDialog = new CustomizeDialog(VideoPlayer.this,android.R.style.Theme_Translucent);
					customizeDialog.getWindow().setBackgroundDrawable(
			           		   new ColorDrawable(Color.TRANSPARENT));
					customizeDialog.TextView01.setText("Warning!");
					customizeDialog.TextView02.setText("No available space on sd card");
					customizeDialog.setCancelable(false);
					customizeDialog.okButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							customizeDialog.cancel();
						}
					});
					customizeDialog.show();  
				}
				else{


				File file;
				File[] list = null;
				boolean isfileinSD = false;
				
				// The download folder is created when it is missing, which leaves list null;
				// otherwise its entries are listed into myList.
				file = new File(Environment
						.getExternalStorageDirectory()
						+ "/NorbeDex_Songs");
				boolean is_present = file.exists();
				if (!is_present) {
					file.mkdir();

				} else {
					list = file.listFiles();
					
					for (int i = 0; i < list.length; i++) {
						myList.add(list[i].getName());

					}
				}
					 
				
				 song_title=getIntent().getStringExtra("vName");
				 song_url=getIntent().getStringExtra("VideoUrl");
				// Cuts the title at the last '-', or else at the last space: "My Song-HD" gives
				// "My Song" and "My Song" gives "My". A title with neither character is kept
				// whole.
				try{
				
				if (song_title != null && song_url != null) {
							if (song_url.length() > 0) {

								if (song_title.contains("-")) {
									start = song_title.lastIndexOf("-");
									final_song_title = song_title.substring(0,start);
								} else if (song_title.contains(" ")) {
									start = song_title.lastIndexOf(" ");
									final_song_title = song_title.substring(0,start);
								} else {
									final_song_title = song_title;
								}
								song_url = song_url.replace(" ","%20");
							}
						}
				} catch(Exception e){}
				
						// list stays null when the folder was just created, so the catch leaves
						// size at 0 and the scan is skipped.
						int size = 0;
						try {
							size = list.length;
						} catch (Exception e) {
						}
						for (int i = 0; i < size; i++) {
							
							String sd_songtitle = "else part";
							try {
								// Drops the last four characters, such as ".mp4", so "My Song.mp4"
								// is compared as "My Song", ignoring case. Names shorter than four
								// characters throw and are passed over by the catch.
								sd_songtitle = list[i].getName().substring(
										0,list[i].getName().length() - 4);
								
								if (final_song_title
										.equalsIgnoreCase(sd_songtitle)) {
									isfileinSD = true;
									break;
								}
								
							} catch (Exception e) {
							}
							
						}
						
						// A match only shows a toast; otherwise the user must confirm before
						// anything is queued.
						if (isfileinSD)// if file already exists in sd
						{
							Toast.makeText(getApplicationContext(),
									"file already exists in sd card.",
									Toast.LENGTH_SHORT).show();
						} else {
							// ASKING USER WHETHER TO CONTINUE WITH DOWNLOAD OR NOT
							custom_dialog_cancel = new Dialog_Cancel(
									VideoPlayer.this,
									android.R.style.Theme_Translucent);
							custom_dialog_cancel.getWindow()
									.setBackgroundDrawable(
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
											// These four lists are appended together so one index
											// names the same download in each. pos is the slot in
											// download[], one that no queued row holds.
											Tamilanda_song_Player.url_list.add(song_url);
											Tamilanda_song_Player.download_name
													.add(final_song_title);
											Tamilanda_song_Player.download_class_id
													.add("1");
											int pos = Tamilanda_song_Player.free_slot();
											Tamilanda_song_Player.download_id.add(pos);
											download[pos] = new Custom_Download(
													getApplicationContext(),
													"video", song_url,
													final_song_title, "1",
													pos);

											// From Honeycomb on, the thread pool lets several
											// downloads run at once, where plain execute would run
											// the tasks one after another.
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
												download[pos].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
											} else {
												download[pos].execute();
											}

											custom_dialog_cancel.dismiss();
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

					}
			}
		});
		
back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAlert();
				
			}
		});
		
fullscreen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pauses before rotating. The toggle follows the current configuration, so
				// portrait turns to landscape and any other orientation turns to portrait.
				vv.pause();
				//If portrait then switch to landscape view
	                if(getApplicationContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
	                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	                }
	                //Else switch to portrait
	                else {
	                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	            	}  
			}
		});

// Fires once the source is ready: it hides the spinner and starts the refresh loop, which the
// Runnable then keeps alive.
vv.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				vv.start();
				pb.setVisibility(View.INVISIBLE);
				updateProgressBar();
				mp.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

		            @Override
		            public void onBufferingUpdate(MediaPlayer mp, int percent) {
		            }
		        });            
        
           }
		});
	
		
downloads.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAlertThenDownloads();
			}
		});
		
			
	
		
btnrev.setOnClickListener(new OnClickListener() {

	
			@Override
			public void onClick(View v) {
				// Rewinds 2 s, clamped at zero: at 5000 ms it seeks to 3000, and at 1500 ms to 0.
				if(vv.getCurrentPosition()>2000){
					vv.seekTo(vv.getCurrentPosition()-2000);
				}
				else{
					vv.seekTo(0);
				}
			}
		});
		btnfwd.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// Skips 2 s ahead, clamped at the end: with 60000 ms in total, a position of 59000
				// seeks to 60000.
				if ((vv.getCurrentPosition() + 2000) < vv.getDuration()) {
					vv.seekTo(vv.getCurrentPosition() + 2000);
				} else {
					vv.seekTo(vv.getDuration());
				}
			}
		});
		btnPlay.setOnClickListener(new OnClickListener() {

			
			@Override
			public void onClick(View v) {
				// Toggles playback. The icon changes at once here, and the refresh loop keeps it
				// matched to isPlaying afterwards.
				if(vv.isPlaying()) {
					pauseVideo();
				} else {
					startVideo();
				}
				
			}
		});
		
vv.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what,int extra) {
				pb.setVisibility(View.INVISIBLE);
				Toast.makeText(getApplicationContext(), "Video Cannot be loaded!",
						Toast.LENGTH_SHORT).show();
				finish();
				return true;
			}
		});

	}

	protected void startVideo() {
		btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.pause_button));
		vv.start();
		updateProgressBar();

	}
	
	/**
	 * Posts the refresh task once; from then on the task reposts itself.
	 */
	private void updateProgressBar() {
		try{
		mHandler.postDelayed(mUpdateTimeTask, 100);
		}
		catch(Exception e){}
		}	

	protected void pauseVideo() {
		btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
		vv.pause();
	} 
	

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
	}
	

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the loop so it cannot move the thumb while the user drags it.
		mHandler.removeCallbacks(mUpdateTimeTask);
		
	}
	

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Converts the bar position back to milliseconds over the current duration, seeks there,
		// then restarts the loop.
		mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = vv.getDuration();
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
        // forward or backward to certain seconds
        vv.seekTo(currentPosition);
        // update timer progress again
        updateProgressBar();
		
	}

	@Override
	public void onBackPressed(){
		// In landscape, back first returns to portrait; only in portrait does it ask about
		// leaving.
		if(getApplicationContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			showAlert();	
		}
		else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
	}

/**
 * "No" stops playback and closes the screen. "Play" hands the sound to audioPlay from the current
 * position, but only while the video is playing and the bar reads below 95.
 */
private void showAlert() {
		
		final Dialog_Cancel dc = new Dialog_Cancel(VideoPlayer.this, android.R.style.Theme_Translucent);
		dc.dialogTitle.setText("Info!");
		dc.body_text.setText("Continue playing music in background?");
		dc.no_button.setText("No");
		dc.yes_Button.setText("Play");
		dc.no_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vv.stopPlayback();
				dc.dismiss();
				finish();
			}
		});
		dc.yes_Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dc.dismiss();
				if(vv.isPlaying())
				{
					if(songProgressBar.getProgress()<95){
				audioPlay ap = new audioPlay();
				ap.execute(vv.getCurrentPosition());}
				}
				// The screen finishes whether or not background audio was started.
				finish();
			}
		});
		dc.show();
	}
	@Override
	protected void onDestroy() {
		// The refresh loop and the banner go with the screen.
		mHandler.removeCallbacks(mUpdateTimeTask);
		adView.destroy();
		super.onDestroy();
	}
	protected void onSaveInstanceState(Bundle outState) {
        // Saves the position so that a recreated screen, for example after the fullscreen
        // rotation, can resume near it.
        outState.putInt("vvposition", vv.getCurrentPosition());
        super.onSaveInstanceState(outState);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        int pos=savedInstanceState.getInt("vvposition", 0);
        // Resumes 2 s early: a saved 10000 seeks to 8000, while 2000 or less leaves the video
        // where the new VideoView starts.
        if(pos>2000){
        vv.seekTo(pos-2000);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
 /**
  * Asks the same question as showAlert, but both answers also open the downloads screen.
  */
 protected void showAlertThenDownloads() {
		
		final Dialog_Cancel dc = new Dialog_Cancel(VideoPlayer.this, android.R.style.Theme_Translucent);
		dc.dialogTitle.setText("Info!");
		dc.body_text.setText("Continue playing music in background?");
		dc.no_button.setText("No");
		dc.yes_Button.setText("Play");
		dc.no_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vv.stopPlayback();
				dc.dismiss();
				finish();
				// finish only schedules the close, so starting the next activity after it still
				// works.
				startActivity(new Intent(getApplicationContext(),ViewPagerStyle1Activity.class));
			}
		});
		dc.yes_Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dc.dismiss();
				if(vv.isPlaying()){
					if(songProgressBar.getProgress()<95){
				audioPlay ap = new audioPlay();
				ap.execute(vv.getCurrentPosition());}
				}
				startActivity(new Intent(getApplicationContext(),ViewPagerStyle1Activity.class));
				finish();
			}
		});
		dc.show();
	}

/**
 * Runs off the main thread because prepare() blocks until the source is opened.
 */
private class audioPlay extends AsyncTask<Integer, String, String>{

	@Override
	protected String doInBackground(final Integer... params) {
		mp = new MediaPlayer();
		String video_url = getIntent().getStringExtra("VideoUrl");
		try{
			// A URL's spaces are encoded the same way as the share and download URLs; a file on the
			// card is opened by its path as it is.
			String url_play = video_url.contains("://") ? video_url.replace(" ", "%20") : video_url;
			mp.setDataSource(url_play);
		    mp.prepare();
		    mp.setOnPreparedListener(new OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
		    		mp.seekTo(params[0]);
					mp.start();
					 mp.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

				            @Override
				            public void onBufferingUpdate(MediaPlayer mp, int percent) {
				            }
				        }); 
				}
			});
		    // The prepared event may be handled before the listener above is set, so the
		    // position is also taken here.
		    mp.seekTo(params[0]);
		     mp.start();}catch(Exception e){
	    	 e.printStackTrace();
	     }
		return null;
	}
		
}
/**
 * Cancels the task in that slot with interruption; an empty slot is ignored.
 */
public static void cancel_download(int download_id){
	if(download[download_id]!=null)
   download[download_id].cancel(true);
}
}
