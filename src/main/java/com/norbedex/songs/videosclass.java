/*
 * Shows one level of a remote video catalogue as a list and lets the user move deeper into it.
 * onCreate takes the feed URL from the "senddatav" extra, or uses the root feed when the extra is
 * null, and starts RssFeedTask_Stream. That task parses the feed in the background, stores the
 * items in the static rssStr and fills the ListView with their folder names. onItemClick indexes
 * rssStr by the tapped position and reads the item's "type=" marker. Folders (type=0) open another
 * feed, and song lists (type=1) go to RecepilistActivity. A depth counter and per-depth URLs in
 * the "SavedLinks" preferences let the back button and onBackPressed retrace the path.
 */
package com.norbedex.songs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.downloads.adapters.RssReaderListAdapter_more;
import com.downloads.adapters.XmlHandler_Home;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.LinkedList;

public class videosclass extends BaseActivity implements AdapterView.OnItemClickListener {


	Button backbutt;
	ListView lv;
	TextView header;
	ArrayList<String> mediaList;
	ProgressDialog mProgressDialog1;
	/**
	 * Shared by every instance of this screen and replaced only by a non-empty fetch; onItemClick
	 * looks items up here by list position, so the rows shown must come from the same list.
	 */
	static LinkedList<Datum> rssStr;
	static LinkedList<Datum> rssStr1;

	RssReaderListAdapter_more adapter, adapter1;
	Button downloadbutt;
	Prograss_custom dialog;
	CustomizeDialog customizeDialog;
	static int url_id = 0;
	/**
	 * Chooses which branch of onItemClick handles a tap; this class only reads it.
	 */
	static int list_id = 0;
	static int local_id = 0;
	static int item_id_loaditem = 0;
	/**
	 * stream_feed holds the feed URL the next RssFeedTask_Stream will load, and onItemClick saves
	 * it to the history before it is changed.
	 */
	String stream_feed, stream_feed_load, urlname, url_name, song_path, header_name;
	private AdView adView;
	String prevUrl;
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	int adI = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.butt);

		header = (TextView) findViewById(R.id.header_t);
		downloadbutt = (Button) findViewById(R.id.bdownloads);
		backbutt = (Button) findViewById(R.id.bback);
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(this);
		header.setText("HOME");

		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		// Initiate a generic request to load it with an ad.
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.ads);
		layout.addView(adView);
		// Emulators, plus whatever device ID matches AD_UNIT_ID, get test ads instead of live
		// ones.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(AD_UNIT_ID).build();
		adView.loadAd(adRequest);



		downloadbutt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						ViewPagerStyle1Activity.class);
				startActivity(i);
			}
		});

		final Button b1 = (Button) findViewById(R.id.menuu);
		b1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopup(videosclass.this, getApplicationContext(), b1);
			}

		});

		backbutt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// Same history pop as onBackPressed, so the on-screen button and the system back
				// key behave alike.
				SharedPreferences sh = getSharedPreferences("SavedLinks", MODE_PRIVATE);
				int aValue = sh.getInt("aValue", 0);
				prevUrl = sh.getString("Video" + aValue, "null");
				if (aValue > 0) {

					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), videosclass.class);
					intent.putExtra("senddatav", prevUrl);
					startActivity(intent);
					aValue = aValue - 1;
					SharedPreferences.Editor ed = sh.edit();
					// Reaching the root feed resets the depth to 0 instead of decrementing, so the
					// next back press leaves for startpage rather than replaying older entries.
					if (prevUrl.equalsIgnoreCase("http://songs.example/hd/x.index.php")) {
						ed.putInt("aValue", 0);
					} else {
						ed.putInt("aValue", aValue);
					}

					ed.commit();
					finish();
				} else {

					SharedPreferences.Editor ed = sh.edit();
					ed.putInt("aValue", 0);
					ed.commit();
					startActivity(new Intent(getApplicationContext(),
							startpage.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}


			}
		});

		// The feed is fetched only with a network; otherwise a non-cancelable warning dialog is
		// shown and the list stays empty.
		if (isOnline(getApplicationContext())) {

			Intent i = getIntent();
			// A null extra means this is the top of the catalogue, so the root feed is loaded.
			String ss = i.getExtras().getString("senddatav");
			if (ss != null) {

				stream_feed = ss;
			} else {
				stream_feed = "http://songs.example/hd/x.index.php";
			}
			RssFeedTask_Stream task = new RssFeedTask_Stream();
			task.execute();

		} else {
			customizeDialog = new CustomizeDialog(videosclass.this,
					android.R.style.Theme_Translucent);
			customizeDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			customizeDialog.TextView01.setText("Warning!");
			customizeDialog.TextView02
					.setText("Unable to establish a connection with the server please check your network settings.");
			customizeDialog.setCancelable(false);
			customizeDialog.okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customizeDialog.cancel();
				}
			});
			if (customizeDialog != null)
				customizeDialog.show();
		}

	}

	/**
	 * True when there is an active network that is connected or connecting; a null active network
	 * counts as offline.
	 */
	public boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (isOnline(getApplicationContext())) {


			// Pushes the current feed before navigating: the depth goes from n to n+1 and
			// "Video"+(n+1) gets stream_feed. Starting from the root, the first tap gives aValue 1
			// and Video1 set to the root URL. This push also happens for song items.
			SharedPreferences shi = getSharedPreferences("SavedLinks", MODE_PRIVATE);
			int aValueb = shi.getInt("aValue", 0);
			aValueb = aValueb + 1;
			SharedPreferences.Editor ed = shi.edit();
			ed.putString("Video" + aValueb, stream_feed);
			ed.putInt("aValue", aValueb);
			ed.commit();

			// Only branches 0, 2 and 3 are handled; any other list_id records the history entry
			// and does nothing else.
			if (list_id == 0) {

				header.setText("video");

				if (rssStr != null && rssStr.size() > 0) {
					try {
						String folder_url = rssStr.get(pos).getFolder_url();
						if (folder_url != null) {
							url_name = folder_url.replaceAll(" ", "%20");
							int sub_string1 = folder_url.indexOf("type");
							String folder_type = folder_url.substring(sub_string1,
									folder_url.length() - 8);
							if (folder_type != null
									&& (folder_type.equalsIgnoreCase("type=0"))) {

								// Spaces become %20 so the URL can be fetched; the folder opens as
								// a new instance of this screen.
								stream_feed = folder_url.replaceAll(" ", "%20");

								Intent intent = new Intent();
								intent.setClass(getApplicationContext(),
										videosclass.class);
								intent.putExtra("senddatav", stream_feed);
								startActivity(intent);

							} else if (folder_type != null
									&& (folder_type.equalsIgnoreCase("type=1"))) {
								header_name = rssStr.get(pos).getFolder_name();
								String song_url = rssStr.get(pos).getFolder_url();
								String temp_url = song_url.replaceAll(" ", "%20");

								Intent hits_intent = new Intent(
										getApplicationContext(),
										RecepilistActivity.class);

								// RecepilistActivity receives the song list through the
								// "live_song_information" preferences rather than intent extras,
								// so both keys must be committed before it starts.
								SharedPreferences live_song_details = getSharedPreferences(
										"live_song_information", MODE_PRIVATE);
								SharedPreferences.Editor editor_result = live_song_details.edit();
								editor_result.putString("song_id", temp_url);
								editor_result.putString("header_title", header_name);
								editor_result.commit();

								startActivity(hits_intent);
							}
						} else {
							Toast.makeText(getApplicationContext(),
									"No URL Found.", Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						// When the type cannot be parsed, the item is treated as a folder, and
						// this screen reopens with url_name, the URL already %20-encoded above.
						e.printStackTrace();
						stream_feed = url_name;
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
								videosclass.class);
						intent.putExtra("senddatav", stream_feed);
						startActivity(intent);
					}

					// Set only when rssStr has items; it is not read in this class.
					local_id = 2;
				}

			} else if (list_id == 2) {
				header.setText("video");

				if (rssStr != null && rssStr.size() > 0) {
					String folder_type = null;
					String folder_url = rssStr.get(pos).getFolder_url();
					if (folder_url != null) {
						try {
							// A missing or malformed "type" part leaves folder_type null, so
							// neither branch runs and the tap only adds a history entry.
							int sub_string1 = folder_url.indexOf("type");
							folder_type = folder_url.substring(sub_string1,
									folder_url.length() - 8);
						} catch (Exception e) {
						}
					}
					if ((folder_type != null)
							&& folder_type.equalsIgnoreCase("type=0")) {
						// When folder_url is null, url_name keeps its earlier value and that feed
						// is reloaded.
						if (folder_url != null) {
							url_name = folder_url.replaceAll(" ", "%20");
						} else {
							Toast.makeText(getApplicationContext(),
									"No URL Found.", Toast.LENGTH_SHORT).show();
						}

						stream_feed = url_name;
						// Unlike branch 0, the folder is loaded into this same screen, and rssStr
						// is replaced only if the new feed has items.
						RssFeedTask_Stream task = new RssFeedTask_Stream();
						task.execute();
						local_id = 3;
					} else if (folder_type != null
							&& (folder_type.equalsIgnoreCase("type=1"))) {
						header_name = rssStr.get(pos).getFolder_name();
						String song_url = rssStr.get(pos).getFolder_url();
						String temp_url = song_url.replaceAll(" ", "%20");

						Intent hits_intent = new Intent(getApplicationContext(),
								RecepilistActivity.class);

						if (getApplicationContext() != null) {
							SharedPreferences live_song_details = getSharedPreferences(
									"live_song_information", MODE_PRIVATE);
							SharedPreferences.Editor editor_result = live_song_details.edit();
							editor_result.putString("song_id", temp_url);
							editor_result.putString("header_title", header_name);
							editor_result.commit();
							local_id = 0;
							// Resets the feed to the root before leaving for the song list.
							stream_feed = "http://songs.example/hd/x.index.php";
							startActivity(hits_intent);
						}
					}

				}

			} else if (list_id == 3) {
				// Handles taps exactly as branch 2 does, without the getApplicationContext() null
				// check.
				header.setText("video");

				if (rssStr != null && rssStr.size() > 0) {
					String folder_type = null;
					String folder_url = rssStr.get(pos).getFolder_url();
					if (folder_url != null) {
						try {
							int sub_string1 = folder_url.indexOf("type");
							folder_type = folder_url.substring(sub_string1,
									folder_url.length() - 8);
						} catch (Exception e) {
						}
					}
					if ((folder_type != null)
							&& folder_type.equalsIgnoreCase("type=0")) {
						if (folder_url != null) {
							url_name = folder_url.replaceAll(" ", "%20");
						} else {
							Toast.makeText(getApplicationContext(),
									"No URL Found.", Toast.LENGTH_SHORT).show();
						}

						stream_feed = url_name;
						RssFeedTask_Stream task = new RssFeedTask_Stream();
						task.execute();
						local_id = 3;
					} else if (folder_type != null
							&& (folder_type.equalsIgnoreCase("type=1"))) {
						header_name = rssStr.get(pos).getFolder_name();
						String song_url = rssStr.get(pos).getFolder_url();
						String temp_url = song_url.replaceAll(" ", "%20");

						Intent hits_intent = new Intent(getApplicationContext(),
								RecepilistActivity.class);

						SharedPreferences live_song_details = getSharedPreferences(
								"live_song_information", MODE_PRIVATE);
						SharedPreferences.Editor editor_result = live_song_details.edit();
						editor_result.putString("song_id", temp_url);
						editor_result.putString("header_title", header_name);
						editor_result.commit();
						local_id = 0;
						stream_feed = "http://songs.example/hd/x.index.php";
						startActivity(hits_intent);

					}

				}

			}
		} else {
			Toast.makeText(getApplicationContext(),
					"Network Connection fail..", Toast.LENGTH_SHORT).show();

		}

	}

	@Override
	public void onBackPressed() {


		// Pops one level of the history written by onItemClick. With aValue 2 and Video2 holding a
		// sub-feed, this reopens the sub-feed and stores aValue 1. The next press reopens Video1,
		// the root, and stores 0.
		SharedPreferences sh = getSharedPreferences("SavedLinks", MODE_PRIVATE);
		int aValue = sh.getInt("aValue", 0);
		// The "null" default string, not a null reference, is sent when no entry exists at this
		// depth.
		prevUrl = sh.getString("Video" + aValue, "null");
		if (aValue > 0) {

			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), videosclass.class);
			intent.putExtra("senddatav", prevUrl);
			startActivity(intent);
			aValue = aValue - 1;
			SharedPreferences.Editor ed = sh.edit();
			if (prevUrl.equalsIgnoreCase("http://songs.example/hd/x.index.php")) {
				ed.putInt("aValue", 0);
			} else {
				ed.putInt("aValue", aValue);
			}

			ed.commit();
			// The current screen closes, so the reopened instance takes its place and screens do
			// not pile up.
			finish();
		} else {

			// At depth 0 the history is cleared and startpage is brought forward, with CLEAR_TOP
			// removing activities above it.
			SharedPreferences.Editor ed = sh.edit();
			ed.putInt("aValue", 0);
			ed.commit();
			startActivity(new Intent(getApplicationContext(), startpage.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}

	}

	// RSS Task list item

	public class RssFeedTask_Stream extends AsyncTask<String, Void, LinkedList<Datum>> {

		protected void onPreExecute() {
			// The progress dialog is kept in the outer field so onPostExecute can dismiss it; a
			// second task started before the first ends replaces the reference.
			dialog = new Prograss_custom(videosclass.this);
			dialog.show();
		}

		@Override
		protected LinkedList<Datum> doInBackground(String... params) {

			LinkedList<Datum> rssStr = null;
			// This task's own list, empty until its fetch succeeds: neither the previous feed's list
			// nor another screen's task's list is taken for it.
			LinkedList<Datum> rssStr1 = null;
			try {
				XmlHandler_Home rh = new XmlHandler_Home();

				// The result goes into this task's rssStr1 first. The shared rssStr is replaced
				// only when the fetch returns items, so a failed or empty fetch keeps the previous
				// list and returns null.
				rssStr1 = rh.getLatestArticles(stream_feed);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (rssStr1 != null && rssStr1.size() > 0) {
				videosclass.rssStr = rssStr1;
				rssStr = rssStr1;
			}

			return rssStr;

		}

		protected void onPostExecute(LinkedList<Datum> result) {

			// A null result means the fetch failed or returned nothing. The old rows and rssStr
			// are then left in place and a toast is shown.
			if (result != null && result.size() > 0) {
				int nb = result.size();
				mediaList = new ArrayList<String>();
				for (int ij = 0; ij < nb; ij++) {
					// Reads this task's own result; the static rssStr may meanwhile hold another
					// task's list.
					mediaList.add((result.get(ij).getFolder_name()));


				}

				// Row positions follow result's order, which is the list just stored in rssStr, so
				// tapped positions map onto the right items.
				CustomListAdap adap = new CustomListAdap(videosclass.this, mediaList);
				lv.setAdapter(adap);


			} else {

				Toast.makeText(getApplicationContext(), "Working on it updated soon.",
						Toast.LENGTH_SHORT).show();
			}

			// Exceptions from dismissing the dialog are swallowed so that finishing the task
			// cannot crash the screen.
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Sleeps one second on each of 20 passes, about twenty seconds in all, on its background
	 * thread, then returns null; onPostExecute adds nothing beyond the superclass call.
	 */
	private class showAd extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... aurl) {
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
		protected void onPostExecute(String data) {
			super.onPostExecute(data);

		}
	}




}
