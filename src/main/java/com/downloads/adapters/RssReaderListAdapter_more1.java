/*
 * Turns a list of Datum songs into list rows and, when a row's download button is tapped, runs the
 * same checks as the player before starting a Custom_Download. A queued song is appended at the
 * same index to Tamilanda_song_Player's static url_list, download_name, download_class_id and
 * download_id lists, so those lists must stay in step. The task is also stored in this class's
 * static download array under its slot, where cancel_download can reach it later.
 */
package com.downloads.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbedex.songs.Custom_Download;
import com.norbedex.songs.CustomizeDialog;
import com.norbedex.songs.Datum;
import com.norbedex.songs.Tamilanda_song_Player;

import java.io.File;
import java.util.LinkedList;

/**
 * The song list: each row shows a song's name, size and author, with a download button that
 * queues the song in Tamilanda_song_Player's download lists as the players' buttons do.
 */
public class RssReaderListAdapter_more1 extends BaseAdapter {

	/**
	 * Tasks started from a row, by their queue slot (0 to 49).
	 */
	static Custom_Download download[] = new Custom_Download[50];

	private final Context context;
	/**
	 * Read live, not copied: getCount, getItem and getView all index this list, so a position must
	 * be below its size.
	 */
	private final LinkedList<Datum> songs;

	public RssReaderListAdapter_more1(Context context, LinkedList<Datum> songs) {
		this.context = context;
		this.songs = songs;
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays the same only while the list's order
		// does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Datum song = songs.get(position);
		// A new row is built on every call and convertView is never reused. The text column is
		// child 0 and the button is child 1, and DownloadTest's row taps rely on that order.
		LinearLayout row = new LinearLayout(context);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		// Three lines in this order: name, size, author.
		for (String line : new String[] { song.getSong_Name(), song.get_Song_size(), song.get_Song_author() }) {
			TextView text = new TextView(context);
			text.setText(line);
			texts.addView(text);
		}
		// Width 0 with weight 1 lets the text column take all the width the button leaves.
		row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button downloadButton = new Button(context);
		downloadButton.setText("Download");
		// Not focusable, so a tap elsewhere on the row still reaches the list's item click.
		downloadButton.setFocusable(false);
		downloadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				queue(song);
			}
		});
		row.addView(downloadButton);
		return row;
	}

	/**
	 * Same checks as the player's download button: free space, a file of that name on the card,
	 * and mp3/m4a as audio or mp4 as video.
	 */
	private void queue(Datum song) {
		// The space check comes first, so even an existing or unsupported song gets the warning
		// when the card is low.
		StatFs stat_fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Both StatFs getters return int, so the product is taken in double to stay clear of int
		// overflow. The result is divided by the constant, and 10 or less stops here.
		if ((double) stat_fs.getAvailableBlocks() * (double) stat_fs.getBlockSize() / 1.0485783E7 <= 10) {
			final CustomizeDialog customizeDialog = new CustomizeDialog(context, android.R.style.Theme_Translucent);
			customizeDialog.TextView01.setText("Warning!");
			customizeDialog.TextView02.setText("No available space on sd card");
			customizeDialog.okButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					customizeDialog.cancel();
				}
			});
			customizeDialog.show();
			return;
		}
		String title = song.getSong_Name();
		String url = song.get_Song_Url();
		// Cuts at the last hyphen if there is one, else at the last space: "Teaser-HD" gives
		// "Teaser", "Evening Song" gives "Evening", and a title with neither is kept whole.
		int cut = title.contains("-") ? title.lastIndexOf("-") : title.lastIndexOf(" ");
		String name = cut < 0 ? title : title.substring(0, cut);
		File dir = new File(Environment.getExternalStorageDirectory() + "/NorbeDex_Songs");
		// Either name.mp3 or name.mp4 in NorbeDex_Songs stops the download with a toast.
		if (new File(dir, name + ".mp3").exists() || new File(dir, name + ".mp4").exists()) {
			Toast.makeText(context, "file already exists in sd card.", Toast.LENGTH_SHORT).show();
			return;
		}
		// The type comes from the URL's last three characters, so ".../Tiny Clip.mp4" is video and
		// "...Old Record.ogg" falls through to null.
		String ext = url.substring(url.length() - 3);
		String type = ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("m4a") ? "audio"
				: ext.equalsIgnoreCase("mp4") ? "video" : null;
		if (type == null) {
			Toast.makeText(context, "Sorry not supported format.", Toast.LENGTH_SHORT).show();
			return;
		}
		// The folder is made only after every check passes; mkdir does nothing when the folder
		// already exists.
		dir.mkdir();
		// Spaces become %20 before queuing, so url_list holds the encoded URL, as DownloadTest
		// expects.
		String final_url = url.replace(" ", "%20");
		// The four appends give this download one index across the player's lists. Class id "2"
		// matches the class argument passed to Custom_Download below.
		Tamilanda_song_Player.url_list.add(final_url);
		Tamilanda_song_Player.download_name.add(name);
		Tamilanda_song_Player.download_class_id.add("2");
		// The slot indexes the download array, so it must be 0 to 49; the same value is recorded
		// in download_id.
		int slot = Tamilanda_song_Player.free_slot();
		Tamilanda_song_Player.download_id.add(slot);
		// Marks a download as running; with this flag at 1, DownloadTest shows the player offering
		// to add to the download list rather than downloading at once. commit writes the flag
		// before the task starts.
		context.getSharedPreferences("Download_Pref", Context.MODE_PRIVATE).edit()
				.putInt("download_progress", 1).commit();
		download[slot] = new Custom_Download(context, type, final_url, name, "2", slot);
		// The thread pool lets this task run beside other downloads instead of waiting behind them
		// on AsyncTask's serial executor.
		download[slot].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Cancels the task in slot pos if one was started from a row.
	 */
	public static void cancel_download(int pos) {
		// A slot never filled from a row is null and is skipped; cancel(true) may interrupt the
		// running task.
		if (download[pos] != null) {
			download[pos].cancel(true);
		}
	}
}
