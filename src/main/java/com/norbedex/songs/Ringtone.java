/*
 * Shows a browsable list of feed entries: each screen loads an XML feed URL in the background and
 * lists the entry names. A tapped entry either loads a nested feed in place (type=0) or is handed
 * to RecepilistActivity through shared preferences (type=1). onCreate takes the feed from the
 * "senddata" extra or uses the root feed, then starts RssFeedTask_Stream, whose result replaces
 * the static rssStr that onItemClick indexes by row position. A tap records the level it asks for
 * in local_id, and the next successful load copies that into list_id. Back walks a stack of feed
 * URLs kept in the "SavedLinks" preferences as a counter aValue and keys Ring1, Ring2 and so on.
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
import android.view.View.OnClickListener;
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

public class Ringtone extends BaseActivity implements OnItemClickListener {

	ArrayList<String> ringtones;
	String song_path, urlname, url_name;
	String prevUrl;
	TextView header;
	ListView lv;
	RssReaderListAdapter_more adapter, adapter1;
	/**
	 * Holds the last successfully loaded entries and is static, so every instance of this screen
	 * shares it. Row positions index straight into it because the rows are built from this same
	 * list in the same order.
	 */
	static LinkedList<Datum> rssStr, rssStr1;
	List<String> mediaList;
	Button back, downloadbutt, download_tab, songs_tab;
	String stream_feed, stream_feed_load;
	int adI = 0;
	Prograss_custom dialog;
	/**
	 * list_id picks which branch of onItemClick handles a tap (0, 2 or 3), and local_id holds the
	 * level a tap asked for until a load completes. Both are static and carry over between
	 * instances; onCreate resets only local_id.
	 */
	static int url_id = 0, list_id = 0, local_id = 0;
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID"; // your AdMob ad unit id
	static int item_id_loaditem = 0;
	static Context mcontext;
	private com.google.android.gms.ads.AdView adView;
	String header_name;
	ProgressDialog mProgressDialog1;
	CustomizeDialog customizeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.butt);
		// With local_id at 0, the first successful load of a new instance sets list_id back to 0.
		local_id = 0;
		header = (TextView) findViewById(R.id.header_t);
		downloadbutt = (Button) findViewById(R.id.bdownloads);
		back = (Button) findViewById(R.id.bback);
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(this);
		header.setText("HOME");

		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.ads);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_AD_UNIT_ID").build();
		adView.loadAd(adRequest);

		final Button menuu = (Button) findViewById(R.id.menuu);

		menuu.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				showPopup(Ringtone.this,getApplicationContext(),menuu);
			}
		});
		// Does the same as onBackPressed: pops one feed URL off the SavedLinks stack, or returns
		// to startpage when the stack is empty.
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				SharedPreferences sh = getSharedPreferences("SavedLinks",
						MODE_PRIVATE);
				int aValue = sh.getInt("aValue", 0);
				prevUrl = sh.getString("Ring" + aValue, "null");
				if (aValue > 0) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), Ringtone.class);
					intent.putExtra("senddata", prevUrl);
					startActivity(intent);
					aValue--;
					SharedPreferences.Editor ed = sh.edit();
					if (prevUrl
							.equalsIgnoreCase("http://songs-server.example/feeds/x.tones.php")) {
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
							startpage.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			}
		});

		downloadbutt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getApplicationContext(),
						ViewPagerStyle1Activity.class));
			}
		});
		// When offline, no feed task runs, so the list stays empty and only the warning dialog
		// appears.
		if (isOnline(Ringtone.this)) {

			Intent i = getIntent();

			String ss = i.getStringExtra("senddata");

			// A URL passed in by a Back step opens that level; without one, the root feed opens.
			if (ss != null) {
				stream_feed = ss;
				prevUrl = stream_feed;
			} else {
				stream_feed = "http://songs-server.example/feeds/x.tones.php";
				prevUrl = stream_feed;
			}

			RssFeedTask_Stream task = new RssFeedTask_Stream();
			task.execute();

		} else {
			customizeDialog = new CustomizeDialog(Ringtone.this,
					android.R.style.Theme_Translucent);
			customizeDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			customizeDialog.TextView01.setText("Warning!");
			customizeDialog.TextView02
					.setText("Unable to establish a connection with the server please check your network settings.");
			customizeDialog.setCancelable(false);
			customizeDialog.okButton
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							customizeDialog.cancel();
						}
					});

			if (customizeDialog != null) {
				customizeDialog.show();
			}
		}

	}

	/**
	 * A network that is still connecting counts as online, and no active network means offline.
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

	@Override
	public void onItemClick(AdapterView<?> arg0, View vi, int pos, long arg3) {

		if (isOnline(getApplicationContext())) {


			SharedPreferences sh = getSharedPreferences("SavedLinks",
					MODE_PRIVATE);
			// The URL pushed is the feed now on screen, not the tapped one. For example, at aValue
			// 1 a tap stores the current feed under Ring2 and sets aValue to 2, so Back later
			// reopens this screen's feed.
			int aValue = sh.getInt("aValue", 0);
			aValue++;
			SharedPreferences.Editor ed = sh.edit();
			// Only a tap that opens a folder or a song list (type=0 or type=1) is pushed, so an
			// entry without a type leaves Back leading to the parent.
			if (rssStr != null && rssStr.size() > 0 && opensFolderOrSongs(rssStr.get(pos).getFolder_url())) {
				ed.putString("Ring" + aValue, stream_feed);
				ed.putInt("aValue", aValue);
				ed.commit();
			}
			// These three ifs run in sequence, but list_id changes only in onPostExecute, so a
			// single tap runs at most one branch.
			if (list_id == 0) {

				header.setText("128kbps");
				if (rssStr != null && rssStr.size() > 0) {
					String folder_url = rssStr.get(pos).getFolder_url();

					prevUrl = folder_url;
					String folder_type = null;
					try {
						if (folder_url != null) {
							// The type is everything from the first "type" to the end of the URL.
							// "...?id=7&type=0" gives "type=0", while "...&type=0&x=1" gives
							// "type=0&x=1", which matches neither case. With no "type" present,
							// indexOf returns -1, substring throws, the catch swallows it and the
							// tap does nothing.
							int sub_string1 = folder_url.indexOf("type");
							folder_type = folder_url.substring(sub_string1,
									folder_url.length() + 0);
						} else {
							Toast.makeText(getApplicationContext(),
									"No URL Found.", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception exp) {

					}

					if (folder_type != null
							&& folder_type.equalsIgnoreCase("type=0")) {
						if (folder_url != null) {
							// Spaces are the only characters encoded before the URL is fetched.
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
						// This screen moves to level 2 once the nested feed loads; if the load
						// fails, list_id stays as it was.
						local_id = 2;

					} else if (folder_type != null
							&& folder_type.equalsIgnoreCase("type=1")) {

						header_name = rssStr.get(pos).getFolder_name();
						String temp_url = rssStr.get(pos).getFolder_url()
								.replaceAll(" ", "%20");

						// The entry goes through the live_song_information preferences rather than
						// intent extras. song_id holds the encoded URL and header_title the entry
						// name, and both are committed before the activity starts.
						Intent hits_intent = new Intent(getApplicationContext(),
								RecepilistActivity.class);
						if (getApplicationContext() != null) {
							SharedPreferences live_song_details = getSharedPreferences(
									"live_song_information", MODE_PRIVATE);
							SharedPreferences.Editor editor_result = live_song_details
									.edit();
							editor_result.putString("song_id", temp_url);
							editor_result.putString("header_title",
									header_name);
							editor_result.commit();

							startActivity(hits_intent);
							local_id = 2;
						}
					}

				}
			}
			// Taps at level 2 and at level 3 both lead to level 3, so deeper nesting keeps list_id
			// at 3.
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
					} catch (Exception exp) {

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
						String temp_url = rssStr.get(pos).getFolder_url()
								.replaceAll(" ", "%20");

						Intent hits_intent = new Intent(getApplicationContext(),
								RecepilistActivity.class);
						if (getApplicationContext() != null) {
							SharedPreferences live_song_details = getSharedPreferences(
									"live_song_information", MODE_PRIVATE);
							SharedPreferences.Editor editor_result = live_song_details
									.edit();
							editor_result.putString("song_id", temp_url);
							editor_result.putString("header_title",
									header_name);
							editor_result.commit();

							startActivity(hits_intent);
							local_id = 3;
						}
					}

				}
			}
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
					} catch (Exception exp) {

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
						String temp_url = rssStr.get(pos).getFolder_url()
								.replaceAll(" ", "%20");

						Intent hits_intent = new Intent(getApplicationContext(),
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
			Toast.makeText(getApplicationContext(), "Network Connection fail..",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Reads stream_feed when it runs, not when it is created, and ignores its params; a progress
	 * dialog stays up for the whole load.
	 */
	public class RssFeedTask_Stream extends AsyncTask<String, Void, LinkedList<Datum>> {

		@Override
		protected void onPreExecute() {
			dialog = new Prograss_custom(Ringtone.this);
			dialog.show();

		}

		@Override
		protected LinkedList<Datum> doInBackground(String... params) {
			// This task's own list, empty until its fetch succeeds: neither the previous feed's list
			// nor another task's list is taken for it.
			LinkedList<Datum> rssStr1 = null;
			try {
				XmlHandler_Home rh = new XmlHandler_Home();
				rssStr1 = rh.getLatestArticles(stream_feed);
			} catch (Exception exp) {

			}
			// An empty list counts as a failed fetch: null is returned and rssStr keeps the
			// previous entries, which still match the rows on screen.
			if (rssStr1 != null && rssStr1.size() > 0) {
				rssStr = rssStr1;
			} else {
				rssStr1 = null;
			}

			return rssStr1;
		}

		@Override
		protected void onPostExecute(LinkedList<Datum> result) {
			if (result != null && result.size() > 0) {
				int nb = result.size();
				// Applies the pending level, and any other local_id value resets both fields to 0.
				// This runs only after a non-empty load, so a failed load changes neither field.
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
				// Rows show folder names in feed order, so position i in the list is index i in
				// rssStr.
				ringtones = new ArrayList<String>();
				for (int ij = 0; ij < nb; ij++) {
					ringtones.add(result.get(ij).getFolder_name());
				}
				CustomListAdap adap = new CustomListAdap(Ringtone.this,
						ringtones);
				lv.setAdapter(adap);
			} else {
				// The adapter is left untouched on failure, so the old rows stay usable.
				Toast.makeText(getApplicationContext(),
						"Working on it updated soon.", Toast.LENGTH_SHORT)
						.show();
			}

			// Exceptions from dismissing the dialog are swallowed, so a finished load cannot crash
			// the screen here.
			try {

				if (dialog != null && dialog.isShowing()) {

					dialog.dismiss();
				}

			} catch (Exception exp) {

			}

		}
	}

	private class showAd extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Blocks its background thread for about twenty seconds in one-second sleeps. An
			// interrupted sleep is printed, and the loop goes on to the next second.
			for (int i = 0; i < 20; i++) {
				try {
					Thread.sleep(1000);
				} catch (Exception exp) {
					exp.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}
	}

	@Override
	public void onBackPressed() {
		// Pops one level: it reads Ring{aValue}, opens a new instance on that URL and finishes
		// this one. For example, root → A → B leaves Ring1=root, Ring2=A and aValue 2. Back opens
		// A with aValue 1; Back again opens root and zeroes the counter, because root is the root
		// feed. At 0 it goes to startpage with CLEAR_TOP instead.
		SharedPreferences sh = getSharedPreferences("SavedLinks", MODE_PRIVATE);
		int aValue = sh.getInt("aValue", 0);
		prevUrl = sh.getString("Ring" + aValue, "null");
		if (aValue > 0) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), Ringtone.class);
			intent.putExtra("senddata", prevUrl);
			startActivity(intent);
			aValue--;
			SharedPreferences.Editor ed = sh.edit();
			if (prevUrl
					.equalsIgnoreCase("http://songs-server.example/feeds/x.tones.php")) {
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
			startActivity(new Intent(getApplicationContext(), startpage.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}

}
