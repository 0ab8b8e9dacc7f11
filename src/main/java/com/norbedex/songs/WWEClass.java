/*
 * Shows one level of a song-folder feed as a list, fetching it in the background, and lets a tap
 * either open a deeper folder or hand a song list to RecepilistActivity. Each screen's feed URL
 * comes from the "senddata" extra, or the home feed when that extra is absent. RssFeedTask_Stream
 * parses the feed, stores the items in the static rssStr and fills the ListView with their names.
 * Taps look up rssStr by row position, so the list shown and rssStr must stay in step. Navigation
 * history lives in the "SavedLinks" preferences as a counter "aValue" plus parent URLs under
 * "WWE1", "WWE2" and so on; onItemClick pushes entries and both back paths pop them.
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
import android.widget.AdapterView.OnItemClickListener;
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
import java.util.List;

public class WWEClass extends BaseActivity implements OnItemClickListener {
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private AdView adView;
	Button back, downloadbutt;
	TextView header;
	ProgressDialog mProgressDialog1;
	String stream_feed, stream_feed_load, header_name, url_name, urlname,
			song_path, prevUrl;
	List<String> mediaList;
	int greenColor = Color.GREEN;
	/**
	 * Static, so every WWEClass instance shares them: list_id picks which tap branch onItemClick
	 * runs, and local_id is the request that onPostExecute turns into list_id once a fetch
	 * succeeds.
	 */
	static int url_id = 0, list_id = 0, local_id = 0, item_id_loaditem = 0;
	RssReaderListAdapter_more adapter, adapter1;
	View ad;
	ListView lv;
	/**
	 * Static item list from the last successful fetch by any instance; onItemClick reads it by row
	 * position.
	 */
	static LinkedList<Datum> rssStr, rssStr1;
	CustomizeDialog customizeDialog;
	Button download_tab, songs_tab;
	ArrayList<String> wwe;
	int adI = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.butt);
		// The banner is built in code, added into the R.id.ads layout, then loaded with a request
		// that registers the emulator as a test device.
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.ads);
		// Add the AdView to the view hierarchy.
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice(AD_UNIT_ID)
				.build();
		adView.loadAd(adRequest);

		// Resetting here makes the fetch started below settle on list_id 0 unless a tap changes
		// local_id first, so this screen's taps take the first branch of onItemClick.
		local_id = 0;
		header = (TextView) findViewById(R.id.header_t);

		downloadbutt = (Button) findViewById(R.id.bdownloads);
		back = (Button) findViewById(R.id.bback);
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(this);
		header.setText("HOME");
		final Button menuu = (Button) findViewById(R.id.menuu);
		menuu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup(WWEClass.this, getApplicationContext(), menuu);
			}

		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops one level of history by reading the parent URL stored under "WWE"+aValue,
				// opening a new WWEClass on it and finishing this one. Example: home, then A, then
				// B leaves aValue 2, WWE1 = home and WWE2 = A. Back from B opens A with aValue 1.
				// Back again opens home and, because that is the home feed, resets aValue to 0.
				SharedPreferences sh = getSharedPreferences("SavedLinks",
						MODE_PRIVATE);
				int aValue = sh.getInt("aValue", 0);
				prevUrl = sh.getString("WWE" + aValue, "null");

				if (aValue > 0) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), WWEClass.class);
					intent.putExtra("senddata", prevUrl);
					startActivity(intent);
					aValue = aValue - 1;

					SharedPreferences.Editor ed = sh.edit();
					// Reaching the home feed sets the counter straight to 0 instead of
					// decrementing it.
					if (prevUrl
							.equalsIgnoreCase("http://feeds.example/d/x.app.php")) {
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

		downloadbutt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),ViewPagerStyle1Activity.class));
			}
		});
		// When offline, no fetch starts and a non-cancelable warning dialog appears instead; its
		// OK button only closes the dialog, so the list stays empty.
		if (isOnline(WWEClass.this)) {

			Intent i = getIntent();
			Bundle extras = i.getExtras();
			// The "senddata" extra carries the feed to show; without it the home feed is used.
			String ss = extras != null ? extras.getString("senddata") : null;
			if (ss != null) {
				stream_feed = ss;
				prevUrl = stream_feed;
			} else {
				stream_feed = ("http://feeds.example/d/x.app.php");
				prevUrl = stream_feed;
			}
			RssFeedTask_Stream task = new RssFeedTask_Stream();
			task.execute();
		} else {

			customizeDialog = new CustomizeDialog(WWEClass.this,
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
			if (customizeDialog != null) {
				customizeDialog.show();
			}
		}

	}

	/**
	 * Returns true when an active network exists and is connected or still connecting; with no
	 * active network it returns false.
	 */
	public boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Handles a row tap with the item at the same position in rssStr. Because list_id changes only
	 * in onPostExecute, at most one of the three list_id blocks below runs for each tap.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View vi, int pos, long arg3) {
		if (isOnline(getApplicationContext())) {

			SharedPreferences sh = getSharedPreferences("SavedLinks",
					MODE_PRIVATE);
			// The counter is bumped only locally. It is saved, with the current feed stored as the
			// parent under the new index, only when the tap opens a folder or a song list.
			int aValue = sh.getInt("aValue", 0);
			aValue = aValue + 1;
			SharedPreferences.Editor ed = sh.edit();
			// Only a tap that opens a folder or a song list (type=0 or type=1) is pushed, so an
			// entry without a type leaves Back leading to the parent.
			if (rssStr != null && rssStr.size() > 0 && opensFolderOrSongs(rssStr.get(pos).getFolder_url())) {
				ed.putString("WWE" + aValue, stream_feed);
				ed.putInt("aValue", aValue);
				ed.commit();
			}

			if (list_id == 0) {
				header.setText("128kbps");
				if (rssStr != null && rssStr.size() > 0) {
					String folder_url = rssStr.get(pos).getFolder_url();
					prevUrl = folder_url;
					String folder_type = null;

					try {
						if (folder_url != null) {
							// The type is everything from the first "type" to the end of the URL,
							// so "...?id=5&type=0" gives "type=0", while "...type=0&x=1" matches
							// neither case. A URL without "type" makes substring(-1) throw; the
							// catch leaves folder_type null and the tap does nothing more.
							int sub_string1 = folder_url.indexOf("type");
							folder_type = folder_url.substring(sub_string1,
									folder_url.length() + 0);
						} else {
							Toast.makeText(getApplicationContext(),
									"No URL Found.", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (folder_type != null
							&& folder_type.equalsIgnoreCase("type=0")) {
						if (folder_url != null) {
							// Spaces are encoded, so "a b" becomes "a%20b", and the folder opens
							// in a new WWEClass screen instead of reloading this one.
							String temp = folder_url.replaceAll(" ", "%20");
							url_name = temp;
							stream_feed = url_name;
							prevUrl = stream_feed;
							Intent intent = new Intent(getApplicationContext(),
									WWEClass.class);
							intent.putExtra("senddata", stream_feed);
							startActivity(intent);
						} else {
							Toast.makeText(getApplicationContext(),
									"No URL Found.", Toast.LENGTH_SHORT).show();
						}

					} else if (folder_type != null
							&& folder_type.equalsIgnoreCase("type=1")) {
						header_name = rssStr.get(pos).getFolder_name();
						String song_url = rssStr.get(pos).getFolder_url();
						String temp_url = song_url.replaceAll(" ", "%20");
						Intent hits_intent = new Intent(
								getApplicationContext(),
								RecepilistActivity.class);
						if (getApplicationContext() != null) {
							// The song-list URL and title reach RecepilistActivity through the
							// "live_song_information" preferences, committed synchronously before
							// the activity starts so it can read them.
							SharedPreferences live_song_details = getSharedPreferences(
									"live_song_information", MODE_PRIVATE);

							SharedPreferences.Editor editor_result = live_song_details
									.edit();
							editor_result.putString("song_id", temp_url);
							editor_result.putString("header_title", header_name);
							editor_result.commit();
							startActivity(hits_intent);
							// Asks the next successful fetch to switch list_id to 2.
							local_id = 2;

						}

					}

				}

			}

			// In lists 2 and 3, a folder tap reloads this same screen with a new task instead of
			// opening another activity.
			if (list_id == 2) {
				header.setText("128kbps");
				String folder_type = null;

				if (rssStr != null && rssStr.size() > 0) {
					String folder_url = rssStr.get(pos).getFolder_url();
					prevUrl = folder_url;
					try {
						if (folder_url != null) {
							int sub_string1 = folder_url.indexOf("type");
							folder_type = folder_url.substring(sub_string1,
									folder_url.length() + 0);
						}
					} catch (Exception e) {
					}
					if (folder_type != null
							&& folder_type.equalsIgnoreCase("type=0")) {
						if (folder_url != null) {
							String temp = folder_url.replaceAll(" ", "%20");
							url_name = temp;
						} else {
							Toast.makeText(getApplicationContext(),
									"No URL Found.", Toast.LENGTH_SHORT).show();
						}
						stream_feed = url_name;
						prevUrl = stream_feed;
						RssFeedTask_Stream task = new RssFeedTask_Stream();
						task.execute();
						// Makes the refreshed list use the list_id 3 branch.
						local_id = 3;
					} else if (folder_type != null
							&& folder_type.equalsIgnoreCase("type=1")) {
						header_name = rssStr.get(pos).getFolder_name();
						String song_url = rssStr.get(pos).getFolder_url();
						String temp_url = song_url.replaceAll(" ", "%20");

						Intent hits_intent = new Intent(
								getApplicationContext(),
								RecepilistActivity.class);

						if (getApplicationContext() != null) {
							SharedPreferences live_song_details = getSharedPreferences(
									"live_song_information", MODE_PRIVATE);

							SharedPreferences.Editor editor_result = live_song_details
									.edit();
							editor_result.putString("song_id", temp_url);
							editor_result.putString("header_title", header_name);
							editor_result.commit();

							startActivity(hits_intent);
							local_id = 3;
						}
					}
				}
			}

			// Behaves like list 2, except that the song-list case leaves local_id unchanged.
			if (list_id == 3) {
				header.setText("128kbps");
				String folder_type = null;

				if (rssStr != null && rssStr.size() > 0) {
					String folder_url = rssStr.get(pos).getFolder_url();
					prevUrl = folder_url;
					try {
						if (folder_url != null) {
							int sub_string1 = folder_url.indexOf("type");
							folder_type = folder_url.substring(sub_string1,
									folder_url.length() + 0);
						}
					} catch (Exception e) {
					}
					if (folder_type != null
							&& folder_type.equalsIgnoreCase("type=0")) {
						if (folder_url != null) {
							String temp = folder_url.replaceAll(" ", "%20");
							url_name = temp;
						} else {
							Toast.makeText(getApplicationContext(),
									"No URL Found.", Toast.LENGTH_SHORT).show();
						}
						stream_feed = url_name;
						prevUrl = stream_feed;
						RssFeedTask_Stream task = new RssFeedTask_Stream();
						task.execute();
						local_id = 3;
					} else if (folder_type != null
							&& folder_type.equalsIgnoreCase("type=1")) {
						header_name = rssStr.get(pos).getFolder_name();
						String song_url = rssStr.get(pos).getFolder_url();
						String temp_url = song_url.replaceAll(" ", "%20");

						Intent hits_intent = new Intent(
								getApplicationContext(),
								RecepilistActivity.class);
						SharedPreferences live_song_details = getSharedPreferences(
								"live_song_information", MODE_PRIVATE);

						SharedPreferences.Editor editor_result = live_song_details
								.edit();
						editor_result.putString("song_id", temp_url);
						editor_result.putString("header_title", header_name);
						editor_result.commit();
						startActivity(hits_intent);

					}
				}
			}
		} else {
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(getApplicationContext(), "Network Connection fail..",
					0).show();
		}
	}

	/**
	 * Fetches and parses stream_feed off the main thread behind a progress dialog, then shows the
	 * item names. It takes no parameters and reads stream_feed as it stands when the background
	 * step runs.
	 */
	public class RssFeedTask_Stream extends
			AsyncTask<String, Void, LinkedList<Datum>> {
		Prograss_custom dialog;

		@Override
		protected void onPreExecute() {
			dialog = new Prograss_custom(WWEClass.this);
			dialog.show();
		}

		@Override
		protected LinkedList<Datum> doInBackground(String... params) {

			// This task's own list, empty until its fetch succeeds: neither the previous feed's list
			// nor another screen's task's list is taken for it.
			LinkedList<Datum> rssStr1 = null;
			try {
				XmlHandler_Home rh = new XmlHandler_Home();
				rssStr1 = rh.getLatestArticles(stream_feed);

			} catch (Exception ex) {
			}
			// Only a non-empty result replaces rssStr; an empty or failed fetch returns null and
			// keeps the previous list.
			if (rssStr1 != null && rssStr1.size() > 0) {
				rssStr = rssStr1;
				return rssStr1;
			}
			return null;
		}

		@Override
		protected void onPostExecute(LinkedList<Datum> result) {
			// The dismissal is wrapped so a failure there does not stop the list from being
			// filled.
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (result != null && result.size() > 0) {
				int nb = result.size();
				// Promotes the pending local_id to list_id: values 2, 3 and 0 carry over, and any
				// other value resets both to 0.
				if (local_id == 2) {
					list_id = 2;
				} else if (local_id == 3) {
					list_id = 3;
				} else if (local_id == 0) {
					list_id = 0;
				} else {
					local_id = 0;
					list_id = 0;
				}
				wwe = new ArrayList<String>();
				for (int ij = 0; ij < nb; ij++) {
					// These rows are this task's own result, which it also left in rssStr for
					// onItemClick to index by click position.
					wwe.add(result.get(ij).getFolder_name());
				}
				// Each row shows only the folder name; a tap maps back to the full item through
				// the same index in rssStr.
				CustomListAdap adap = new CustomListAdap(WWEClass.this, wwe);
				lv.setAdapter(adap);
			} else {
				// A null result, from an empty or failed fetch, leaves the current list in place
				// and only shows a notice.
				Toast.makeText(getApplicationContext(),
						"Working on it updated soon.", Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

	/**
	 * Runs the same history pop as the header back button: it opens the parent URL and finishes,
	 * or with no history goes to startpage.
	 */
	@Override
	public void onBackPressed() {
		SharedPreferences sh = getSharedPreferences("SavedLinks",
				MODE_PRIVATE);
		int aValue = sh.getInt("aValue", 0);
		prevUrl = sh.getString("WWE" + aValue, "null");
		if (aValue > 0) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), WWEClass.class);
			intent.putExtra("senddata", prevUrl);
			startActivity(intent);
			aValue = aValue - 1;
			SharedPreferences.Editor ed = sh.edit();
			if (prevUrl.equalsIgnoreCase("http://feeds.example/d/x.app.php")) {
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
			startActivity(new Intent(
					getApplicationContext(),
					startpage.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}

}
