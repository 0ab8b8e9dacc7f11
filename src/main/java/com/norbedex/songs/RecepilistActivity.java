/*
 * Shows one song feed as a list and opens the right player for a tapped entry. onCreate reads the
 * feed id and header title from the "live_song_information" preferences, then starts
 * RssFeedTask_Stream. That task shows a Prograss_custom dialog, fetches a LinkedList of Datum off
 * the UI thread, and fills the ListView. A tap picks the screen by the URL's last three
 * characters: audio opens Tamilanda_song_Player with the index in preferences, and video opens
 * VideoPlayer with extras. Both back paths lower the "aValue" count in "SavedLinks" by one.
 */
package com.norbedex.songs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.downloads.adapters.RssReaderListAdapter_more1;
import com.downloads.adapters.XmlHandler_Songs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.LinkedList;

public class RecepilistActivity extends BaseActivity {

	public static final int progress_bar_type = 0;
	Button down;
	String songId;
	
	
	ListView lv;

	Button bak;
	TextView header_title_detail;
	ImageView header_home;
	String song_url;
	String header_title;
	
	RssReaderListAdapter_more1 adapter;
	Prograss_custom dialog;
	CustomizeDialog customizeDialog;
	/**
	 * Static and shared by the fetch task and the item click. It is null before a fetch finishes
	 * and after one fails, so readers must check it.
	 */
	static LinkedList<Datum> results;
	
	String stream_feed_load;
	String urlname;

	private AdView adView;
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";


	// Alert Dialog parameters
	protected static final int DIALOG_KEY = 0;
	
	int item_id_loaditem = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.my_main);
		

		down = (Button) findViewById(R.id.obdownloads);
		lv = (ListView) findViewById(R.id.listViewson);
		header_home = (ImageView) findViewById(R.id.header_home);
		bak = (Button) findViewById(R.id.bback);
		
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



		down.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						ViewPagerStyle1Activity.class));
			}
		});
		bak.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				item_id_loaditem = 0;
				SharedPreferences sh = getSharedPreferences("SavedLinks",
						MODE_PRIVATE);
				// Counts down by one on each exit, for example 3 becomes 2. When no value is
				// stored, the default 0 becomes -1.
				int aValue = sh.getInt("aValue", 0);
				aValue--;
				SharedPreferences.Editor ed = sh.edit();
				ed.putInt("aValue", aValue);
				// commit writes synchronously, so the new count is saved before the activity
				// finishes.
				ed.commit();
				RecepilistActivity.this.finish();

			}
		});

		// reading the feed id and header title stored by the previous activity.
		SharedPreferences live_song_details = getSharedPreferences(
				"live_song_information", MODE_PRIVATE);
		// An empty string is passed to the feed parser when no id was stored.
		song_url = live_song_details.getString("song_id", "");
		
		header_title = live_song_details.getString("header_title", "Title");
		
    	header_title_detail = (TextView) findViewById(R.id.header_title_detail);

    	header_title_detail.setText(header_title);
    	

		// Started only after song_url is set, because doInBackground reads that field.
		RssFeedTask_Stream task = new RssFeedTask_Stream();
		task.execute();

		Button menuu = (Button) findViewById(R.id.menuu);
		menuu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopup(RecepilistActivity.this, getApplicationContext(),
						menuu);
			}

		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Taps are ignored while the list is null or empty, for example before the fetch
				// ends or after it fails.
				if(!(results==null || results.size()<=0))
				{
				String url = results.get(position).get_Song_Url();
				// Matching is case-insensitive on the last three characters, so "song.MP3" counts
				// as audio. A URL with a query string after the extension falls through to the
				// toast.
				String songurl_lastvalue = url.substring(url.length() - 3);
				if (songurl_lastvalue.equalsIgnoreCase("mp3")
						|| songurl_lastvalue.equalsIgnoreCase("m4a")
						|| songurl_lastvalue.equalsIgnoreCase("amr")) {
					// Stops any player from the other screens before opening a new one.
					LayoutOne.stopPlayers();
					Intent mediaPlayer = new Intent(getApplicationContext(),
							Tamilanda_song_Player.class);
					// store the selected index for the player
					SharedPreferences live_song_details = getSharedPreferences(
							"live_song_information", MODE_PRIVATE);
					SharedPreferences.Editor editor_result = live_song_details
							.edit();
					// position indexes the static results list, which also backs the adapter, so
					// it points at the tapped entry.
					editor_result.putInt("index", position);
					editor_result.commit();
					startActivity(mediaPlayer);
				} else if (songurl_lastvalue.equalsIgnoreCase("mp4")
						|| songurl_lastvalue.equalsIgnoreCase("3gp")
						|| songurl_lastvalue.equalsIgnoreCase("m4v")) {
					LayoutOne.stopPlayers();
					Intent i = new Intent(getApplicationContext(),
							VideoPlayer.class);
					// Video gets its URL and name as extras rather than through preferences.
					i.putExtra("VideoUrl", url);

					i.putExtra("vName", results.get(position).getSong_Name());

					startActivity(i);
				}
				
				else {
					Toast.makeText(getApplicationContext(),
							"Sorry not supportd format.", Toast.LENGTH_LONG)
							.show();
				}
			}
			}
		});
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// False when there is no active network. True when it is connected or still connecting.
		return (netInfo != null && netInfo.isConnectedOrConnecting());
	}

	@Override
	protected void onDestroy() {
		// The banner is torn down before the activity's own teardown.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		item_id_loaditem = 0;
		SharedPreferences sh = getSharedPreferences("SavedLinks", MODE_PRIVATE);
		int aValue = sh.getInt("aValue", 0);
		aValue--;
		SharedPreferences.Editor ed = sh.edit();
		ed.putInt("aValue", aValue);
		ed.commit();
		RecepilistActivity.this.finish();
	}

	public class RssFeedTask_Stream extends
			AsyncTask<String, Void, LinkedList<Datum>> {
		@Override
		protected void onPreExecute() {
			// Created on the UI thread, so the dialog is visible before the background fetch
			// begins.
			dialog = new Prograss_custom(RecepilistActivity.this);
			dialog.show();
		}

		@Override
		protected LinkedList<Datum> doInBackground(String... urls) {
			try {
				// Cleared first, so a failed fetch is not mistaken for the previous feed's list.
				results = null;
				XmlHandler_Songs rh = new XmlHandler_Songs();
				// Any parse or network exception is swallowed, leaving results null.
				results = rh.getLatestArticles(song_url);
			} catch (Exception e) {

			}
			// An empty list is turned into null, so onPostExecute needs one check for both cases.
			return ((results == null || results.size() <= 0) ? null : results);
		}

		protected void onPostExecute(LinkedList<Datum> result) {
			if ((result == null || result.size() <= 0)) {
				Toast.makeText(getApplicationContext(),
						"Working on it updated soon.", Toast.LENGTH_SHORT)
						.show();
			} else {
				// result is the same list as the static results, so list positions match the
				// indices used on tap.
				adapter = new RssReaderListAdapter_more1(RecepilistActivity.this,
						result);
				lv.setAdapter(adapter);
			}

			// Dismiss errors are ignored, for example when the window is already gone.
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}
		}
	}
	// ADS CLASS
	private class showAd extends AsyncTask<String, String, String> {
		/**
		 * Sleeps twenty one-second steps, about twenty seconds, and returns null. A failed sleep
		 * is logged and the loop goes on.
		 */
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
