package com.norbedex.songs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.Random;

/**
 * Plays the entry at index from LayoutOne.myList (titles) and LayoutOne.mediaList (sources). Play,
 * next, previous, repeat, shuffle, seek and volume all act on the static mp.
 */
public class Player_sd extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	ImageView btnPrevious;
	ImageView btnNext;
	ImageView btnPlaylist;
	ImageView btnRepeat;
	ImageView btnShuffle;
	SeekBar songProgressBar;
	TextView songTitle;
	TextView songCurrentDurationLabel;
	TextView songTotalDurationLabel;
	ImageView btnPlay;
	ImageView btnDownload;
	ImageView btnShare;
	TextView textview;
	SeekBar volume_controller;
	/**
	 * Static so other screens can stop this playback, as RecepilistActivity does. Every startMusic
	 * call releases the old player and replaces it.
	 */
	public static MediaPlayer mp;
	ProgressBar progressBar1;
	CustomizeDialog_cancel pDialog;
	private Handler mHandler = new Handler();
	private Utilities utils;
	private boolean isShuffle = false;
	private boolean isRepeat = false;
	AudioManager audioManager;
	ImageView play_icon;
	ImageView volume_stop;
	ImageView volume_icon;
	Bitmap bmp;
	// playlist index of the song using in the song list
	int index;
	Prograss_custom dialog;
	// Songurl of the current playing song
	String song_url, song_title;
	String final_song_title, final_songurl;
	Handler handler;

	// volume sound level of the Phone
	int curVolume;
	int maxVolume;

	int total_duration, start, end;
	Uri uri;
	// title of the current song
	String title;

	public static int flag = 0;
	/**
	 * True only after pauseMusic. The play button then resumes the existing player instead of
	 * building a new one. startMusic resets it to false.
	 */
	public static boolean isPasue = false;

	// ADS
	private AdView adView;

	/* Your ad unit id. Replace with your actual ad unit id. */
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// hides the title bar of the application.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.player1);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		/** Getting reference of title TextView */
		songTitle = (TextView) findViewById(R.id.songTitle);

		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.ads);
		layout.addView(adView);

		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice(AD_UNIT_ID).build();
		adView.loadAd(adRequest);

		// here sharedpreference class is used to set/get index values
		SharedPreferences live_song_details = getSharedPreferences(
				"live_song_information", MODE_PRIVATE);
		// Falls back to 0 when no index has been stored.
		index = live_song_details.getInt("index_number", 0);

		btnShare = (ImageView) findViewById(R.id.btnShare);
		btnDownload = (ImageView) findViewById(R.id.btnDownload);
		btnDownload.setVisibility(View.INVISIBLE);
		if (LayoutOne.myList.get(index) != null)
			title = LayoutOne.myList.get(index);
		else 
			Toast.makeText(getApplicationContext(), "Error in Playing", Toast.LENGTH_SHORT).show();
		
		songTitle.setText(title);

		/** Displaying Total Song duration label */
		songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);

		/**Displaying Current Song duration label */
		songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);

		/** Getting reference of btnPlay image button */
		btnPlay = (ImageView) findViewById(R.id.btnPlay);

		/** Getting reference of btnRepeat image button */
		btnRepeat = (ImageView) findViewById(R.id.btnRepeat);
		/** Getting reference of btnShuffle image button */
		btnShuffle = (ImageView) findViewById(R.id.btnShuffle);
		/** Getting reference of Volume SeekBar */
		volume_controller = (SeekBar) findViewById(R.id.volume_controller);
		/** Getting reference of Play icon image view */
		play_icon = (ImageView) findViewById(R.id.play_icon);
		/** Getting reference of Volume stop icon image view */
		volume_stop = (ImageView) findViewById(R.id.volume_stop_icon);
		/** Getting reference of Volume icon image view */
		volume_icon = (ImageView) findViewById(R.id.volume_icon);
		btnPlaylist = (ImageView) findViewById(R.id.btnPlaylist);

		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title_share = LayoutOne.myList.get(index);
				// Songurl of the current playing song
				String share_url = LayoutOne.mediaList.get(index);
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("audio/*");
				share.putExtra(Intent.EXTRA_SUBJECT, title_share);
				// The mediaList entry is used as a local file path under a file URI.
				share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///"
						+ share_url));
				startActivity(Intent.createChooser(share, "Share Sound File"));
			}
		});

		// Listener
		btnPlay.setOnClickListener(this);

		/** Getting Seekbar progress */
		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);

		/**Handling the seekbar movement */
		songProgressBar.setOnSeekBarChangeListener(this);

		/**Manual changing the volume React upon user touch, keys */
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		/**Max volume level of the phone */
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		/**Current volume level of the phone */
		curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// Must run after btnPlay and songProgressBar are looked up, because startMusic sets both
		// straight away.
		startMusic();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			btnPlaylist.setVisibility(View.INVISIBLE);

		btnPlaylist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
					BaseActivity.showPopup(Player_sd.this, getApplicationContext(),
							btnPlaylist);
				
			}

		});

		/** Mute the sound of the phone */
		volume_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** Setting the max slider of the volume controller to 0 */
				volume_controller.setMax(0);
				volume_controller.setProgress(curVolume);
			}
		});

		/** Mute stop the sound of the phone */
		volume_stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** Restoring the max slider of the volume controller to the stream maximum */
				volume_controller.setMax(audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				volume_controller.setProgress(curVolume);
			}
		});

		/** Sets the maximum volume */
		volume_controller.setMax(maxVolume);
		/** Sets the current volume */
		volume_controller.setProgress(curVolume);

		/** Volume control listener */
		volume_controller
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						/** Setting the current progress of the volume slider across all the progress */
						audioManager.setStreamVolume(
								AudioManager.STREAM_MUSIC, progress, 0);
					}
				});

		/** Plays the previous song */
		btnPrevious = (ImageView) findViewById(R.id.btnPrevious);
		btnPrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Previous stops at the first entry and does not wrap. The menu's Stop may have
				// cleared the player.
				if (index > 0) {
					index -= 1;
					if (mp != null)
						mp.release();
					title = LayoutOne.myList.get(index);
					songTitle.setText(title);
					startMusic();
				}
			}
		});

		/** Plays the next song */
		btnNext = (ImageView) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Next wraps from the last entry to the first; for example, with size 5, index 4
				// becomes 0. The menu's Stop may have cleared the player.
				if (index == LayoutOne.myList.size() - 1) {
					index = 0;
					if (mp != null)
						mp.release();
					title = LayoutOne.myList.get(index);
					songTitle.setText(title);
					startMusic();
				} else if (index <= LayoutOne.myList.size() - 1) {
					index += 1;
					if (mp != null)
						mp.release();
					title = LayoutOne.myList.get(index);
					songTitle.setText(title);
					startMusic();
				}
			}
		});

		/** To Continue the repeat of the song */
		btnRepeat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isRepeat) {
					isRepeat = false;
					Toast.makeText(getApplicationContext(), "Repeat is OFF",
							Toast.LENGTH_SHORT).show();
					btnRepeat.setImageResource(R.drawable.repeat1);
				} else {
					isRepeat = true;
					Toast.makeText(getApplicationContext(), "Repeat is ON",
							Toast.LENGTH_SHORT).show();
					// Repeat and shuffle are exclusive: turning one on clears the other and resets
					// its icon.
					isShuffle = false;
					btnRepeat.setImageResource(R.drawable.repeat_ressed);
					btnShuffle.setImageResource(R.drawable.refresh_1);
				}
			}
		});

		/** Toggles the shuffle flag. */

		btnShuffle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShuffle) {
					isShuffle = false;
					Toast.makeText(getApplicationContext(), "Shuffle is OFF",
							Toast.LENGTH_SHORT).show();
					btnShuffle.setImageResource(R.drawable.refresh_1);
				} else {
					isShuffle = true;
					Toast.makeText(getApplicationContext(), "Shuffle is ON",
							Toast.LENGTH_SHORT).show();
					isRepeat = false;
					btnShuffle.setImageResource(R.drawable.refresh_pressed);
					btnRepeat.setImageResource(R.drawable.repeat1);
				}
			}
		});
	}

	/**
	 * Builds a fresh MediaPlayer for the current index and starts it. prepare() is synchronous, so
	 * this blocks the UI thread until the source is ready. A source that can't be prepared leaves
	 * the new player unstarted.
	 */
	private void startMusic() {
		btnPlay.setImageDrawable(getResources().getDrawable(
				R.drawable.pause_button));
		/** Creating MediaPlayer object to play song, once the one it replaces is freed */
		if (mp != null)
			mp.release();
		mp = new MediaPlayer();
		isPasue = false;
		utils = new Utilities();

		title = LayoutOne.myList.get(index);

		/** Here among all the Medialist we get the mediaurl using index value */
		try {
			mp.setDataSource(LayoutOne.mediaList.get(index));
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			mp.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		/** Getting total_duration for the song */
		total_duration = mp.getDuration();

		/** Starts the player */
		mp.start();

		/** setting the progress in the Player to be 0. */
		songProgressBar.setProgress(0);
		// The seek bar runs 0..100 as a percentage, not milliseconds. Utilities converts in both
		// directions using total_duration.
		songProgressBar.setMax(100);

		updateProgressBar();

		// When a track ends: with repeat on, the same index plays again; with shuffle on, an index
		// drawn at random. After the last entry, playback wraps to 0. Otherwise it moves to the
		// next index.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				if (isRepeat) {
					// Repeat is on play same song again
					mp.release();
					title = LayoutOne.myList.get(index);
					songTitle.setText(title);
					startMusic();
				} else if (isShuffle) {
					mp.release();
					index = new Random().nextInt(LayoutOne.myList.size());
					title = LayoutOne.myList.get(index);
					songTitle.setText(title);
					startMusic();
				} else if (index == LayoutOne.myList.size() - 1) {
					// Last song finished, wrap around to the first
					mp.release();
					index = 0;
					title = LayoutOne.myList.get(index);
					songTitle.setText(title);
					startMusic();
				} else {
					// Advance before release so the new startMusic reads the next entry.
					index += 1;
					mp.release();
					try {
						title = LayoutOne.myList.get(index);
						songTitle.setText(title);
						startMusic();
					} catch (Exception e) {

					}

				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPlay:
			// Check if song is playing; after the menu's Stop there is no player, and the current
			// index starts again.
			if (mp == null) {
				startMusic();
			} else if (mp.isPlaying()) {
				pauseMusic();
			} else {
				// Resume only a paused player; if nothing is paused, start the current index from
				// the beginning.
				if (isPasue == true) {
					mp.start();
					isPasue = false;
					btnPlay.setImageDrawable(getResources().getDrawable(
							R.drawable.pause_button));

				} else {
					startMusic();
				}
			}
			break;
		default:
			break;
		}
	}

	/** Pauses the player */
	private void pauseMusic() {
		btnPlay.setImageDrawable(getResources().getDrawable(
				R.drawable.play_icon));
		isPasue = true;
		mp.pause();
	}

	/** Handling the progress on the issue of progress bar */
	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			try {

				if (mp != null) {
					long currentDuration = mp.getCurrentPosition();
					songTotalDurationLabel.setText(""
							+ utils.milliSecondsToTimer(total_duration));
					songCurrentDurationLabel.setText(""
							+ utils.milliSecondsToTimer(currentDuration));
					// Displaying the music progress in seekbar
					int progress = utils.getProgressPercentage(
							currentDuration, total_duration);
					// Setting position of the seekbar in the progress
					songProgressBar.setProgress(progress);

				}

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Stopped!",
						Toast.LENGTH_SHORT).show();
				if (mp != null) {
					// A broken or released player may refuse stop; it is released all the same.
					try {
						mp.stop();
					} catch (IllegalStateException ise) {
					}
					mp.release();
					mp = null;
				}
			}

			mHandler.postDelayed(this, 100);
		}
	};

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromTouch) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Pauses the timer while the user drags, so updates don't move the thumb under the finger.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
		// seek the player to the position chosen on the seekbar
		mHandler.removeCallbacks(mUpdateTimeTask);
		// Maps the 0..100 position back to milliseconds of total_duration, seeks there, then
		// restarts the timer.
		int currentPosition = utils.progressToTimer(seekBar.getProgress(),
				total_duration);
		mp.seekTo(currentPosition);
		updateProgressBar();
	}

	public void updateProgressBar() {
		// A song that starts after the screen was left plays on without the timer.
		if (!isFinishing())
			mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	@Override
	protected void onDestroy() {
		// The progress timer goes with the screen.
		mHandler.removeCallbacks(mUpdateTimeTask);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back asks whether to keep playing. "Play" only finishes the activity, and the static mp
		// keeps running. "No" stops mp if it is playing, and frees it whether playing or paused.
		final Dialog_Cancel dc = new Dialog_Cancel(Player_sd.this,
				android.R.style.Theme_Translucent);
		dc.dialogTitle.setText("Info!");
		dc.body_text.setText("Continue playing music in background?");
		dc.no_button.setText("No");
		dc.yes_Button.setText("Play");

		dc.no_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mp != null) {
					if (mp.isPlaying()) {
						mp.stop();
					}
					mp.release();
					mp = null;
				}

				dc.dismiss();
				finish();
			}
		});
		dc.yes_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dc.dismiss();
				finish();

			}
		});
		dc.show();

	}

	// ADS CLASS
	private class showAd extends AsyncTask<String, String, String> {
		protected String doInBackground(String... f_url) {

			for (int i = 0; i < 20; i++) {
				try {
					Thread.sleep(1000); // loop to sleep thread for 20 seconds

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return null;
		}

		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
		}
	}

}
