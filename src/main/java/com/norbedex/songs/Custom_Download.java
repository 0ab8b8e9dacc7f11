package com.norbedex.songs;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads one URL into NorbeDex_Songs on external storage. It resumes from an existing file
 * when the server answers with a Content-Range. Progress goes to static fields and to
 * Tamilanda_song_Player's lists at the row whose download_id is downloadId.
 */
@SuppressWarnings("unchecked")
public class Custom_Download extends AsyncTask<String, Integer, String> {
	public Context context;
	/**
	 * These static fields are shared by every running task, so the last task to write wins.
	 */
	static int progress_update;
	static DownloadingAdapter my_adpater;
	static long lengthoffile;
	String url_download, title_download, downoad_class_id, type;
	static long lenghtOfFile;
	RandomAccessFile routput;
	static long dynamic_size;
	Notification notifyDetails;
	private Notification myNotification;
	int MY_NOTIFICATION_ID = 10;
	static NotificationManager mNotificationManager; // Notification manager
														// definition
	static Custom_Download[] download = new Custom_Download[100];
	int downloadId;

	/**
	 * dId is this download's slot, which its row in Tamilanda_song_Player's parallel download
	 * lists holds in download_id.
	 */
	public Custom_Download(Context context, String typ, String final_songurl,
			String final_song_title, String id, int dId) {
		url_download = final_songurl;
		title_download = final_song_title;
		downoad_class_id = id;
		type = typ;
		this.context = context;
		downloadId = dId;

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCancelled() {

		cancel(true);
		super.onCancelled();
	}

	/********
	 * Called before the background computation starts.
	 *******/
	protected void onPreExecute() {
		super.onPreExecute();
		// Get System Service Notification Manager
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// create the adapter
		my_adpater = new DownloadingAdapter(context, title_download,
				url_download);
		// A newly queued row gets its size (0 until its download connects) and its status
		// (running) at once, so the six lists stay parallel whichever download ends first.
		while (Tamilanda_song_Player.download_size.size() < Tamilanda_song_Player.url_list.size()) {
			Tamilanda_song_Player.download_size.add(0L);
			Tamilanda_song_Player.download_status.add(true);
		}

		// Every download posts under the same id, 10, so a newer notification replaces the older
		// one and a single cancel clears it.
		myNotification = new Notification(R.drawable.notification_icon,
				"SongHub Download", System.currentTimeMillis());
		Intent myIntent = new Intent(context, Downloading_List.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent, so tapping opens
		// Downloading_List with CLEAR_TOP.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				myIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		myNotification.defaults |= Notification.DEFAULT_SOUND;
		myNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		myNotification.setLatestEventInfo(context,
				"Download is in progress..",
				"Click here to show the downloading list.", pendingIntent);
		myNotification.defaults |= Notification.DEFAULT_VIBRATE;
		mNotificationManager.notify(MY_NOTIFICATION_ID, myNotification);
	}

	/********
	 * Called to do the background computation
	 ******/
	@Override
	protected String doInBackground(String... url) {
		try {
			URL url1 = new URL(url_download);
			File dir = new File(
					Environment.getExternalStorageDirectory().getPath()
							+ "/NorbeDex_Songs/");

			File outputFileCache;
			if (type == "video") {
				outputFileCache = new File(dir, title_download + ".mp4");
			} else {
				outputFileCache = new File(dir, title_download + ".mp3");
			}
			// Rejects titles whose canonical path leaves dir, for example "../x". The exception
			// makes the task return "fail".
			if (!outputFileCache.getCanonicalPath().startsWith(
					dir.getCanonicalPath() + File.separator)) {
				throw new Exception("Invalid file name!");
			}
			long downloadedSize = 0;
			long exisingFileSize = 0;

			HttpURLConnection conexion = (HttpURLConnection) url1
					.openConnection();

			// Checking if file exist and set properties if yes
			if (outputFileCache.exists()) {
				exisingFileSize = outputFileCache.length();
				conexion.setAllowUserInteraction(true);
				// Asks only for the bytes after what is already on disk. A 3000000-byte file sends
				// "bytes=3000000-".
				conexion.setRequestProperty("Range", "bytes=" + exisingFileSize
						+ "-");
			}
			// Connect timeout is 90 s and read timeout is 20 s.
			int timeoutConnection = 90000;
			conexion.setConnectTimeout(timeoutConnection);
			int timeoutSocket = 20000;
			conexion.setReadTimeout(timeoutSocket);
			conexion.connect();
			lenghtOfFile = conexion.getContentLength();
			lengthoffile = conexion.getContentLength();

			// Any non-2xx code throws and the result is "fail". A 206 partial response passes.
			if (conexion.getResponseCode() / 100 != 2) {
				throw new Exception("Invalid response code!");
			}

			String connectionField = conexion
					.getHeaderField("content-range");

			if (connectionField != null) {
				// Takes the start offset from the header. "bytes 3000000-4999999/5000000" becomes
				// "3000000" after skipping 6 characters and splitting on "-".
				String[] connectionRanges = connectionField.substring(
						"bytes=".length()).split("-");
				downloadedSize = Long.valueOf(connectionRanges[0]);
			}

			// Without Content-Range the full body follows, so the old file is deleted and writing
			// starts at offset 0.
			if (connectionField == null && outputFileCache.exists()) {
				// connectionField==null means the sever does not support
				// resume.delete the old file then
				outputFileCache.delete();
			}

			routput = new RandomAccessFile(outputFileCache, "rw");
			// Seeking to the offset appends the resumed bytes after the ones already on disk.
			routput.seek(downloadedSize);
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			// The first in the list of RunningTasks is always the foreground
			// task.
			List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			// If Downloading_List is in front, it is restarted so it picks up the new row.
			String activity = taskInfo.get(0).topActivity.getClassName();
			if (activity.equalsIgnoreCase("com.norbedex.songs.Downloading_List")) {
				Intent intent = new Intent(context, Downloading_List.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

			// GET CONTENT LENGTH
			// This task's own total: the shared field may be rewritten by another task, such as a
			// dead link's before its response code is checked.
			long total = conexion.getContentLength() + downloadedSize;
			lenghtOfFile = total;
			// Sets the size on this download's row, wherever earlier rows have gone. A row
			// cancelled meanwhile is gone, and set throws.
			try {
				Tamilanda_song_Player.download_size.set(
						Tamilanda_song_Player.download_id.indexOf(downloadId), total);
			} catch (Exception e) {
			}

			// DOWNLOAD THE FILE
			InputStream input = new BufferedInputStream(
					conexion.getInputStream());
			byte data[] = new byte[4096];
			int count;

			// Reads up to 1024 bytes per pass into the 4096-byte buffer.
			while ((count = input.read(data, 0, 1024)) != -1) {

				// The percent is taken before count is added, so it lags by one chunk: 2500000 *
				// 100 / 5000000 = 50. A total of 0 throws ArithmeticException and the task returns
				// "fail".
				publishProgress((int) (downloadedSize * 100L / total));
				downloadedSize += count;
				routput.write(data, 0, count);

				// Cancellation is checked after the chunk is written, so the partial file stays on
				// disk for a later resume. For a cancelled task AsyncTask calls onCancelled, not
				// onPostExecute.
				if (isCancelled()) {
					
					break;
				}

				dynamic_size = downloadedSize;

			}

			// Close download and output file connections
			routput.close();
			input.close();

			return "success";

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "fail";
	}

	/*****
	 * While the async task is downloading the file, this function catches the
	 * download increment changes.
	 ****/
	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Stores the 0 to 100 percent for the adapter, then redraws the list.
		progress_update = progress[0];
		my_adpater.notifyDataSetChanged();
	}

	@Override
	protected void onPostExecute(String result) {
		// The handler is created on first use, then Downloading_List's refresh runnable is posted.
		if (Downloading_List.mHandler == null) {
			Downloading_List.mHandler = new Handler();
		}
		Downloading_List.mHandler.post(Downloading_List.m_Runnable);
		if (result.equalsIgnoreCase("success")) {

			Toast.makeText(context, "Successfully Downloded",
					Toast.LENGTH_LONG).show();
			// delete the download link
			if (Tamilanda_song_Player.url_list.size() > 0) {
				// Finds this download's own row by its slot, whatever its title. With -1, remove
				// throws, the exception is swallowed, and the lists stay unchanged.
				int song_num = Tamilanda_song_Player.download_id
						.indexOf(downloadId);
				try {
					// The six lists are parallel by index and have to shrink together.
					Tamilanda_song_Player.url_list.remove(song_num);
					Tamilanda_song_Player.download_name.remove(song_num);
					Tamilanda_song_Player.download_class_id.remove(song_num);
					Tamilanda_song_Player.download_id.remove(song_num);
					Tamilanda_song_Player.download_size.remove(song_num);
					Tamilanda_song_Player.download_status.remove(song_num);
				} catch (Exception e) {
				}
				my_adpater.notifyDataSetChanged();
			}// delete the download link end
			// When the queue is empty, the stored progress is reset to 0 and the shared
			// notification is removed.
			if (Tamilanda_song_Player.url_list.size() == 0) {
				SharedPreferences download_prefs;
				download_prefs = context.getSharedPreferences("Download_Pref",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = download_prefs.edit();
				editor.putInt("download_progress", 0);
				editor.commit();
				if (mNotificationManager != null) {
					mNotificationManager.cancel(MY_NOTIFICATION_ID);
				}
				// check if currently playing in list activty
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);

				// The first in the list of RunningTasks is always the
				// foreground
				// task.
				List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
				String activity = taskInfo.get(0).topActivity.getClassName();
				// If Downloading_List is in front, it is replaced by ViewPagerStyle1Activity.
				if (activity
						.equalsIgnoreCase("com.norbedex.songs.Downloading_List")) {

					Intent intent = new Intent(context,
							ViewPagerStyle1Activity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		} else if (result.equalsIgnoreCase("fail")) {
			Toast.makeText(context, "Download Failed due to url not found",
					Toast.LENGTH_LONG).show();
			// delete the download link
			if (Tamilanda_song_Player.url_list.size() > 0) {
				int song_num = Tamilanda_song_Player.download_id
						.indexOf(downloadId);

				try {
					Tamilanda_song_Player.url_list.remove(song_num);
					Tamilanda_song_Player.download_name.remove(song_num);

					Tamilanda_song_Player.download_class_id.remove(song_num);

					Tamilanda_song_Player.download_id.remove(song_num);
					Tamilanda_song_Player.download_size.remove(song_num);
					Tamilanda_song_Player.download_status.remove(song_num);

				} catch (Exception e) {
				}

				my_adpater.notifyDataSetChanged();
			}
			// delete the download link end

			if (Tamilanda_song_Player.url_list.size() == 0) {
				SharedPreferences download_prefs;
				download_prefs = context.getSharedPreferences("Download_Pref",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = download_prefs.edit();
				editor.putInt("download_progress", 0);
				editor.commit();
				if (mNotificationManager != null) {
					mNotificationManager.cancel(MY_NOTIFICATION_ID);
				}

			}

		}

	}

	/**
	 * Only tasks stored in this class's array can be cancelled here. pos must be from 0 to 99.
	 */
	public static void cancel_download(int pos) {

		if (download[pos] != null) {
			download[pos].cancel(true);
		}

	}

}
