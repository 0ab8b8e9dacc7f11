/*
 * Shows the rows of downloads in progress, rebinding the shared adapter from Custom_Download, and
 * lets the user pause, resume or cancel a row through a Dialog_Cancel. Each row is one index
 * across parallel lists in Tamilanda_song_Player, and that row's download_id entry picks a slot in
 * the static download array. Cancel deletes the partial file, removes the row from every list,
 * then asks each class that may run that slot to cancel it. Pause only cancels the task. Resume
 * puts a new Custom_Download into the slot. A help overlay appears on the first visit only.
 */
package com.norbedex.songs;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.downloads.adapters.RssReaderListAdapter_more1;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class Downloading_List extends BaseActivity {

	/**
	 * Static so that the static m_Runnable can reach it; it is null until the first onCreate.
	 */
	public static ListView downloading_list;

	/**
	 * Tasks by their row's slot (download_id). Only slots 0 to 49 fit.
	 */
	static Custom_Download[] download = new Custom_Download[50];

	/**
	 * Created in onCreate or a click handler, both on the main thread, so runnables posted to it
	 * run on the main thread and may touch views.
	 */
	static Handler mHandler;

	/**
	 * Rebinds and refreshes the list after rows change; it does nothing while either the adapter
	 * or the list is null, and it swallows any exception.
	 */
	public static Runnable m_Runnable = new Runnable() {

		public void run() {
			try {
				if (Custom_Download.my_adpater != null) {
					if (downloading_list != null) {
						downloading_list.setAdapter(Custom_Download.my_adpater);
						Custom_Download.my_adpater.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
			}

		}
	};

	Button menuu;

	Button bak;

	private AdView adView;

	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	/**
	 * Kept in a field so the button listeners below can read its labels and dismiss it.
	 */
	Dialog_Cancel custom_dialog_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences over_lay = getSharedPreferences("over_lay", MODE_PRIVATE);

		// Reads 0 until the overlay has been shown once, after which 1 is stored.
		int yes = over_lay.getInt("downlist", 0);

		// Show the help overlay only the first time
		if (yes == 0) {
			showOverlay();
			SharedPreferences.Editor editor = over_lay.edit();
			editor.putInt("downlist", 1);
			editor.commit();
		}

		setContentView(R.layout.downloading_list);

		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.ads);
		layout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder()

		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(AD_UNIT_ID).build();

		adView.loadAd(adRequest);

		downloading_list = (ListView) findViewById(R.id.current_downloading_list);
		bak = (Button) findViewById(R.id.bback);

		if (mHandler == null) {
			mHandler = new Handler();
		}

		// Binds the adapter only if a download has created one; otherwise the list stays empty
		// until m_Runnable binds it.
		if (Custom_Download.my_adpater != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					downloading_list.setAdapter(Custom_Download.my_adpater);
					Custom_Download.my_adpater.notifyDataSetChanged();
				}
			});
		}
		bak.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		menuu = (Button) findViewById(R.id.menuu);
		menuu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseActivity.showPopup(Downloading_List.this, getApplicationContext(), menuu);
			}
		});

		downloading_list.setItemsCanFocus(true);
		downloading_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				custom_dialog_cancel = new Dialog_Cancel(Downloading_List.this, android.R.style.Theme_Translucent);

				custom_dialog_cancel.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				custom_dialog_cancel.dialogTitle.setText("Info!");

				custom_dialog_cancel.setCancelable(false);

				custom_dialog_cancel.setCancelable(true);

				// true means the row is downloading, so the second button offers Pause; false
				// offers Resume.
				boolean paus = Tamilanda_song_Player.download_status.get(position);
				// The row's own download is the one under its slot, whatever finished before it.
				final int slot = Tamilanda_song_Player.download_id.get(position);

				if (paus) {
					custom_dialog_cancel.no_button.setText("Pause");
				} else {
					custom_dialog_cancel.no_button.setText("Resume");
				}

				custom_dialog_cancel.yes_Button.setText("Cancel");
				custom_dialog_cancel.body_text.setText("Are you sure?");

				custom_dialog_cancel.yes_Button.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						// The cancelled row's partial file, named as Custom_Download names it by type.
						File myFile = new File(Environment.getExternalStorageDirectory().getPath() + "/NorbeDex_Songs" + "/"
								+ Tamilanda_song_Player.download_name.get(position)
								+ (Tamilanda_song_Player.url_list.get(position).matches("(?i).*(mp3|m4a|amr)") ? ".mp3" : ".mp4"));

						myFile.delete();

						// The row at position is removed from every parallel list so the rows stay aligned.
						// Later rows shift down by one.
						Tamilanda_song_Player.url_list.remove(position);

						Tamilanda_song_Player.download_name.remove(position);
						Tamilanda_song_Player.download_class_id.remove(position);
						Tamilanda_song_Player.download_id.remove(position);

						Tamilanda_song_Player.download_size.remove(position);

						Tamilanda_song_Player.download_status.remove(position);

						Custom_Download.my_adpater.notifyDataSetChanged();
						// Each cancel has its own try, so a class with no task in that slot cannot
						// stop the rest. The slot was read before download_id.remove dropped the
						// row, so it still names the right task.
						try {
							RssReaderListAdapter_more1.cancel_download(slot);
						} catch (Exception e) {
						}
						try {
							Tamilanda_song_Player.cancel_download(slot);
						} catch (Exception e) {
						}

						try {
							// An empty slot throws a NullPointerException here, which is
							// swallowed.
							download[slot].cancel(true);
						} catch (Exception e) {
						}
						try {
							Custom_Download.cancel_download(slot);
						} catch (Exception e) {
						}
						try {
							VideoPlayer.cancel_download(slot);
						} catch (Exception e) {
						}
						// With rows left, the list is rebound on the main thread; with none left,
						// download_progress is reset to 0 and notification 10 is cleared.
						if (Tamilanda_song_Player.url_list.size() > 0) {

							if (mHandler == null) {
								mHandler = new Handler();
							}
							mHandler.post(m_Runnable);

						} else if (Tamilanda_song_Player.url_list.size() == 0) {

							SharedPreferences download_prefs = getSharedPreferences("Download_Pref", MODE_PRIVATE);
							SharedPreferences.Editor downloa_pref_editor = download_prefs.edit();
							downloa_pref_editor.putInt("download_progress", 0);
							downloa_pref_editor.commit();
							if (Custom_Download.mNotificationManager != null) {
								Custom_Download.mNotificationManager.cancel(10);
							}

						}

						custom_dialog_cancel.dismiss();

					}
				});

				custom_dialog_cancel.no_button.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// The branch follows the label chosen above from download_status.
						if (custom_dialog_cancel.no_button.getText().toString().equalsIgnoreCase("Pause")) {

							// Marked paused first, so a reopened dialog for this row offers
							// Resume.
							Tamilanda_song_Player.download_status.set(position, false);

							try {
								RssReaderListAdapter_more1.cancel_download(slot);
							} catch (Exception e) {
							}
							try {
								Tamilanda_song_Player.cancel_download(slot);
							} catch (Exception e) {
							}

							try {
								download[slot].cancel(true);
							} catch (Exception e) {
							}
							try {
								Custom_Download.cancel_download(slot);
							} catch (Exception e) {
							}
							try {
								VideoPlayer.cancel_download(slot);
							} catch (Exception e) {
							}
						} else {

							String urll = Tamilanda_song_Player.url_list.get(position);
							// Uses the last three characters, ignoring case: "x/a.M4A" gives
							// "M4A", which starts an audio task; anything else starts a video
							// task.
							String songurl_lastvalue = urll.substring(urll.length() - 3);

							if (songurl_lastvalue.equalsIgnoreCase("mp3") || songurl_lastvalue.equalsIgnoreCase("m4a")
									|| songurl_lastvalue.equalsIgnoreCase("amr")) {
								// A new task replaces the row's slot and starts that row's
								// download again.
								download[slot] = new Custom_Download(getApplicationContext(), "audio",
										Tamilanda_song_Player.url_list.get(position), Tamilanda_song_Player.download_name.get(position), "2", slot);
								download[slot].execute();
							} else {
								download[slot] = new Custom_Download(getApplicationContext(), "video",
										Tamilanda_song_Player.url_list.get(position), Tamilanda_song_Player.download_name.get(position), "2", slot);
								download[slot].execute();
							}
							// Marked running, so the next dialog for this row offers Pause.
							Tamilanda_song_Player.download_status.set(position, true);

						}

						// Dismissed after both branches.
						custom_dialog_cancel.dismiss();

					}
				});
				custom_dialog_cancel.show();

			}
		});

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Cancels the task in slot pos if one was started here. pos must be 0 to 49.
	 */
	public static void cancel_download(int pos) {
		if (download[pos] != null) {
			download[pos].cancel(true);
		}

	}

	/**
	 * Full-screen transparent help dialog; a touch on the image, a touch outside, or the 5000 ms
	 * timer closes it, whichever comes first.
	 */
	private void showOverlay() {
		final Dialog dialog = new Dialog(Downloading_List.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.overlay_four);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ImageView iv = (ImageView) dialog.findViewById(R.id.overlay_image);
		iv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.dismiss();
				return false;
			}
		});
		dialog.show();
		// Created on the main thread, so the delayed dismiss runs there.
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 5000);
	}

}
