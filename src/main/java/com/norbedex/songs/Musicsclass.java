/*
 * Browses a remote music catalogue one folder level per screen: each instance of this activity
 * fetches one feed in a background task, lists its folder names, and on a tap either relaunches
 * itself with a sub-folder feed or hands a song folder to RecepilistActivity through shared
 * preferences. A back stack of visited feed URLs is kept in the "SavedLinks" preferences, as a
 * counter "aValue" plus keys "Music1", "Music2" and so on; onItemClick pushes onto it and the back
 * button and onBackPressed pop from it. The static fields rssStr, local_id and list_id are shared
 * by every instance, so the task last published and the screen currently tapped can differ.
 */
package com.norbedex.songs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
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

public class Musicsclass extends BaseActivity implements OnItemClickListener {

	private AdView adView;
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	Button songs_tab, download_tab;
	Button downloadbutt;
	Button back;
	ArrayList<String> mediaList;
	CustomizeDialog customizeDialog;
	/**
	 * Static, so it is shared by every instance of this activity; onItemClick sets it to 2 or 3
	 * and onCreate resets it to 0, and onPostExecute copies it into list_id.
	 */
	static int local_id = 0;
	int adI = 0;
	static Context mcontext;
	static int url_id = 0;
	Prograss_custom dialog;
	ProgressDialog mProgressDialog1;
	static int item_id_loaditem = 0;
	/**
	 * The feed URL this screen loads; taken from the "senddata" extra or the default feed, and
	 * pushed onto the SavedLinks stack when an item is tapped.
	 */
	String stream_feed, stream_feed_load;
	RssReaderListAdapter_more adapter;
	RssReaderListAdapter_more adapter1;
	/**
	 * rssStr holds the last non-empty feed any task fetched, and onItemClick indexes it with the
	 * tapped position.
	 */
	static LinkedList<Datum> rssStr, rssStr1;
	ListView lv;
	String url_name;
	/**
	 * Chooses which branch of onItemClick runs, and is set only in onPostExecute.
	 */
	static int list_id = 0;
	TextView header;
	String header_name;
	String prevUrl;
	String urlname;
	String song_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Shows the help overlay once: the "Music" flag starts at 0 and is set to 1 the first
		// time, so later launches skip it.
		SharedPreferences over_lay = getSharedPreferences("over_lay", Context.MODE_PRIVATE);
		int yes = over_lay.getInt("Music", 0);

		if (yes == 0) {
			showOverlay();
			SharedPreferences.Editor editor = over_lay.edit();
			editor.putInt("Music", 1);
			editor.commit();
		}

		setContentView(R.layout.butt);

		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.ads);
		layout.addView(adView);

		// The emulator and the ad unit id are registered as test devices on the request.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice(AD_UNIT_ID)
		.build();

		adView.loadAd(adRequest);

		// Clears the value a previous instance may have left in this static field.
		local_id = 0;
		header = (TextView) findViewById(R.id.header_t);
		downloadbutt = (Button) findViewById(R.id.bdownloads);
		back = (Button) findViewById(R.id.bback);
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(this);
		header.setText("HOME");

		// Same pop as onBackPressed, so the on-screen back button and the hardware back key walk
		// the same stack.
		back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sh = getSharedPreferences("SavedLinks", Context.MODE_PRIVATE);

				int aValue = sh.getInt("aValue", 0);

				prevUrl = sh.getString("Music" + aValue, "null");

				if (aValue > 0)

				{

					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), Musicsclass.class);
					intent.putExtra("senddata", prevUrl);
					startActivity(intent);

					aValue = aValue - 1;

					SharedPreferences.Editor ed = sh.edit();
					// Reaching the default feed empties the stack, whatever the counter was.
					if (prevUrl.equalsIgnoreCase("http://music.example/feed/x1.index.php")) {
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
					startActivity(new Intent(getApplicationContext(), startpage.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

				}

			}
		});

		final Button menuu = (Button) findViewById(R.id.menuu);

		menuu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopup(Musicsclass.this, Musicsclass.this.getApplicationContext(), menuu);

			}
		});

		downloadbutt.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(getApplicationContext(), ViewPagerStyle1Activity.class));

			}
		});

		// When offline, nothing is fetched and only the warning dialog is shown.
		if (isOnline(Musicsclass.this)) {

			Intent i = getIntent();
			String ss;
			// Instances started from the back stack or a folder tap carry the feed URL here; with
			// no value, the default feed is used.
			ss = i.getExtras().getString("senddata");

			if (ss != null) {
				stream_feed = ss;
			}

			else {
				stream_feed = "http://music.example/feed/x1.index.php";
			}
			new RssFeedTask_Stream().execute();

		}

		else {

			// The OK button only cancels the dialog and leaves the empty screen behind.
			customizeDialog = new CustomizeDialog(this, android.R.style.Theme_Translucent);

			customizeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			customizeDialog.TextView01.setText("Warning!");
			customizeDialog.TextView02.setText("Unable to establish a connection with the server please check your network settings.");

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
	 * Returns true when there is an active network that is connected or still connecting; with no
	 * active network, getActiveNetworkInfo returns null and the result is false.
	 */
	public static boolean isOnline(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {

			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		if (isOnline(Musicsclass.this.getApplicationContext())) {

			// Pushes the current feed before any branch runs, so each online tap adds a stack
			// entry even if nothing is launched; e.g. aValue 1 becomes 2 and "Music2" stores this
			// screen's feed.
			SharedPreferences sh = getSharedPreferences("SavedLinks", Context.MODE_PRIVATE);

			int aValue = sh.getInt("aValue", 0);

			aValue = aValue + 1;

			SharedPreferences.Editor ed = sh.edit();

			ed.putString("Music" + aValue, stream_feed);
			ed.putInt("aValue", aValue);
			ed.commit();

			// The list_id 0 branch also treats a URL with no "type" marker as a sub-folder (see
			// the catch below).
			if (list_id == 0) {

				String folder_url, temp, folder_name;
				String folder_type;

				header.setText("128kbps");

				if ((rssStr != null) && (rssStr.size() > 0)) {
					try {

						folder_url = rssStr.get(pos).getFolder_url();
						if (folder_url != null) {
							// Spaces are replaced with %20 so the URL can be fetched as-is.
							temp = folder_url.replaceAll(" ", "%20");
							url_name = temp;

							try {

								// the last 8 characters follow the "type=N" marker
								int sub_string1 = folder_url.indexOf("type");
								folder_type = folder_url.substring(sub_string1, folder_url.length() - 8);

								// A type=0 folder holds more folders: this activity is relaunched
								// on that URL.
								if (folder_type != null && folder_type.equalsIgnoreCase("type=0")) {

									folder_url = url_name;
									stream_feed = folder_url.replaceAll(" ", "%20");
									Intent intent = new Intent();

									intent.setClass(getApplicationContext(), Musicsclass.class);

									intent.putExtra("senddata", stream_feed);
									startActivity(intent);
									local_id = 3;

								}

								else if (folder_type != null && folder_type.equalsIgnoreCase("type=1")) {

									// A type=1 folder holds songs: its URL and name go into
									// "live_song_information" as song_id and header_title, which
									// RecepilistActivity is then started to use.
									folder_name = rssStr.get(pos).getFolder_name();
									header_name = folder_name;
									String song_url = rssStr.get(pos).getFolder_url();
									song_url = song_url.replaceAll(" ", "%20");

									Intent hits_intent = new Intent(getApplicationContext(), RecepilistActivity.class);

									SharedPreferences live_song_details = getSharedPreferences("live_song_information", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor_result = live_song_details.edit();
									editor_result.putString("song_id", song_url);
									editor_result.putString("header_title", header_name);
									editor_result.commit();

									startActivity(hits_intent);
								}
							}

							catch (Exception e) {
								// If "type" is missing, indexOf gives -1 and substring throws, so
								// the folder URL is opened as a sub-folder feed anyway.
								e.printStackTrace();

								stream_feed = folder_url.replaceAll(" ", "%20");
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(), Musicsclass.class);
								intent.putExtra("senddata", stream_feed);
								startActivity(intent);
							}

						} else {

							Toast toast = Toast.makeText(getApplicationContext(), "No URL Found.", Toast.LENGTH_SHORT);
							toast.show();
						}

					} catch (Exception e) {
					}

					// Set after any launch above has been started, so it overwrites the 3 set in
					// the type=0 case.
					local_id = 2;

				}
			}

			// Same type rules as above, but a URL without a "type" marker leaves folder_type null
			// and the tap does nothing beyond the stack push.
			if (list_id == 2) {

				header.setText("128kbps");

				String folder_url = null, temp, folder_name;

				String folder_type = null;

				if ((rssStr != null) && (rssStr.size() > 0)) {

					folder_url = rssStr.get(pos).getFolder_url();
					if (folder_url != null) {

						try {
							int sub_string1 = folder_url.indexOf("type");
							folder_type = folder_url.substring(sub_string1, folder_url.length() - 8);

						}

						catch (Exception e) {
						}

					}

					if (folder_type != null && folder_type.equalsIgnoreCase("type=0")) {

						if (folder_url != null) {

							temp = folder_url.replaceAll(" ", "%20");
							url_name = temp;

						}

						else {

							Toast toast = Toast.makeText(getApplicationContext(), "No URL Found.", Toast.LENGTH_SHORT);
							toast.show();
						}

						stream_feed = url_name;
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), Musicsclass.class);
						intent.putExtra("senddata", stream_feed);
						startActivity(intent);
						local_id = 3;
					}

					else if (folder_type != null && folder_type.equalsIgnoreCase("type=1")) {

						folder_name = rssStr.get(pos).getFolder_name();
						header_name = folder_name;
						String song_url = rssStr.get(pos).getFolder_url();

						song_url = song_url.replaceAll(" ", "%20");

						Intent hits_intent = new Intent(getApplicationContext(), RecepilistActivity.class);
						if (getApplicationContext() != null) {
							
							SharedPreferences live_song_details = getSharedPreferences("live_song_information", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor_result = live_song_details.edit();
							editor_result.putString("song_id", song_url);
							editor_result.putString("header_title", header_name);
							editor_result.commit();
							startActivity(hits_intent);
							local_id = 3;
						}

					}

				}

			}

			// Same handling as the list_id 2 branch, except that local_id is left unchanged for
			// type=1.
			if (list_id == 3) {
				header.setText("128kbps");

				String folder_url = null, temp, folder_name;

				String folder_type = null;

				if ((rssStr != null) && (rssStr.size() > 0)) {

					folder_url = rssStr.get(pos).getFolder_url();
					if (folder_url != null) {

						try {
							int sub_string1 = folder_url.indexOf("type");
							folder_type = folder_url.substring(sub_string1, folder_url.length() - 8);

						}

						catch (Exception e) {
						}

					}

					if (folder_type != null && folder_type.equalsIgnoreCase("type=0")) {

						if (folder_url != null) {

							temp = folder_url.replaceAll(" ", "%20");
							url_name = temp;

						}

						else {

							Toast toast = Toast.makeText(getApplicationContext(), "No URL Found.", Toast.LENGTH_SHORT);
							toast.show();
						}

						stream_feed = url_name;
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), Musicsclass.class);
						intent.putExtra("senddata", stream_feed);
						startActivity(intent);
						local_id = 3;
					}

					else if (folder_type != null && folder_type.equalsIgnoreCase("type=1")) {

						folder_name = rssStr.get(pos).getFolder_name();
						header_name = folder_name;
						String song_url = rssStr.get(pos).getFolder_url();

						song_url = song_url.replaceAll(" ", "%20");

						Intent hits_intent = new Intent(getApplicationContext(), RecepilistActivity.class);
						SharedPreferences live_song_details = getSharedPreferences("live_song_information", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor_result = live_song_details.edit();
						editor_result.putString("song_id", song_url);
						editor_result.putString("header_title", header_name);
						editor_result.commit();
						startActivity(hits_intent);

					}

				}

			}

		}

		else {

			Toast.makeText(getApplicationContext(), "Network Connection fail..", Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Fetches stream_feed off the main thread while a progress dialog is shown, then fills the
	 * list with the folder names.
	 */
	public class RssFeedTask_Stream extends AsyncTask<String, Void, LinkedList<Datum>> {
		@Override
		protected void onPreExecute() {

			dialog = new Prograss_custom(Musicsclass.this);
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
			} catch (Exception e) {
			}

			LinkedList<Datum> rssStr = null;
			// An empty or failed fetch returns null and leaves the static list as the previous
			// task set it.
			if (rssStr1 != null && rssStr1.size() > 0) {
				rssStr = rssStr1;
				Musicsclass.rssStr = rssStr1;
			}

			return rssStr;
		}

		@Override
		protected void onPostExecute(LinkedList<Datum> result) {

			if ((result != null) && (result.size() > 0)) {

				int ij, nb = result.size();

				// Values 0, 2 and 3 pass through to list_id; any other value resets both to 0.
				if (local_id == 2) {
					list_id = 2;
				}

				else if (local_id == 3) {
					list_id = 3;
				}

				else if (local_id == 0) {
					list_id = 0;
				}

				else {
					local_id = 0;
					list_id = 0;
				}

				mediaList = new ArrayList<String>();

				for (ij = 0; ij < nb; ij++) {
					// This reads this task's own result; the static rssStr may meanwhile hold
					// another task's list.
					mediaList.add(result.get(ij).getFolder_name());

				}

				CustomListAdap adap = new CustomListAdap(Musicsclass.this, mediaList);

				lv.setAdapter(adap);

			}

			else {

				// Shown for a failed fetch as well as an empty feed, since both arrive here as
				// null.
				Toast toast = Toast.makeText(getApplicationContext(), "Working on it updated soon.", Toast.LENGTH_SHORT);
				toast.show();
			}

			// The dialog is dismissed in every case; a failure while dismissing is swallowed.
			try {
				if (dialog != null && dialog.isShowing()) {

					dialog.dismiss();
				}
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Pops the stack: e.g. with aValue 2 and "Music2" holding feed F, F is reopened, aValue
	 * becomes 1 and this screen finishes; with aValue 0 the start page is brought back with
	 * CLEAR_TOP instead.
	 */
	@Override
	public void onBackPressed() {
		SharedPreferences sh = getSharedPreferences("SavedLinks", Context.MODE_PRIVATE);

		int aValue = sh.getInt("aValue", 0);

		// An entry that was never stored comes back as the string "null", which is then passed as
		// the feed URL.
		prevUrl = sh.getString("Music" + aValue, "null");

		if (aValue > 0)

		{

			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), Musicsclass.class);
			intent.putExtra("senddata", prevUrl);
			startActivity(intent);

			aValue = aValue - 1;

			SharedPreferences.Editor ed = sh.edit();
			if (prevUrl.equalsIgnoreCase("http://music.example/feed/x1.index.php")) {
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
			startActivity(new Intent(getApplicationContext(), startpage.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

		}
	}

	/**
	 * Full-screen overlay image that closes on the first touch or on a timer, whichever comes
	 * first.
	 */
	private void showOverlay() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.overlay_enroll);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		ImageView iv = (ImageView) dialog.findViewById(R.id.overlay_image);
		iv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.dismiss();
				return false;
			}
		});
		dialog.show();

		// hide after 5 sec
		Handler handler = new Handler();
		// The Handler is created on the main thread, so the dismiss runs there after 5000 ms.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 5000);
	}

	/**
	 * Sleeps twenty times for 1000 ms, about 20 seconds in all, then finishes with a null result
	 * and does nothing further.
	 */
	private class showAd extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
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
