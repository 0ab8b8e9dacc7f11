/*
 * Shows one row per queued download, read by position from Tamilanda_song_Player's parallel static
 * lists. Progress is the file's size on disk against the total that Custom_Download stored in
 * download_size, so a repaint is all an update needs. The row's button pauses by cancelling the
 * task at the row's slot in each holder that may keep it, and resumes by starting a new
 * Custom_Download under that same slot.
 */
package com.norbedex.songs;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.downloads.adapters.RssReaderListAdapter_more1;

import java.io.File;

public class DownloadingAdapter extends BaseAdapter {
	LayoutInflater inflater;
	/**
	 * Holds tasks by their row's slot (download_id), 0 to 49 only. Higher slots throw when resumed
	 * or cancelled here.
	 */
	static Custom_Download download[] = new Custom_Download[50];
	Context context;
	String song_name, song_url;

	public DownloadingAdapter(Context context, String title_download,
			String url_download) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		song_name = title_download;
		song_url = url_download;

	}

	@Override
	public int getCount() {
		// The row count comes from url_list, so download_name and download_status must hold at
		// least as many entries or getView throws.
		return Tamilanda_song_Player.url_list.size();

	}

	@Override
	public Object getItem(int arg0) {

		return null;
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		if (convertView == null) {

			rowView = inflater.inflate(R.layout.download_progress, parent,
					false);

		}
		final TextView song_title, status_text, size_text;
		final ProgressBar status_progress;
		final Button pause;

		song_title = (TextView) rowView.findViewById(R.id.song_title);
		status_text = (TextView) rowView.findViewById(R.id.status_text);
		size_text = (TextView) rowView.findViewById(R.id.size_text);

		status_progress = (ProgressBar) rowView
				.findViewById(R.id.status_progress);
		pause = (Button) rowView.findViewById(R.id.pause);
		pause.setTag("");

		song_title.setText(Tamilanda_song_Player.download_name.get(position));

		// A paused row shows "paused..." below and skips the size refresh. A recycled row's text
		// is not its state: a resumed row shows its progress again.
		if (!Tamilanda_song_Player.download_status.get(position)) {

			pause.setBackgroundResource(R.drawable.play_icon);

		} else {
			// Tries the .mp4 name first and falls back to .mp3, the two names Custom_Download
			// writes by its type.
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/NorbeDex_Songs/",
					Tamilanda_song_Player.download_name.get(position) + ".mp4");

			if (!file.exists()) {
				file = new File(
						Environment.getExternalStorageDirectory()
								+ "/NorbeDex_Songs/",
						Tamilanda_song_Player.download_name.get(position)
								+ ".mp3");
			}

			/*** getting total size **/

			long size = file.length();
			// Scaled by 100 before dividing so the integer percentage keeps its precision: 1048576
			// bytes on disk of a 2097152 total gives 104857600 / 2097152 = 50, shown as 50% and
			// 1024 kb / 2MB.
			long l = (size * 100);

			// A size of 0, stored for a row whose download has not connected yet, makes the
			// division throw; the catch leaves the row's texts as they were.
			try {
				int tot = (int) (l / (Tamilanda_song_Player.download_size
						.get(position)));

				if (tot > 100) {

				} else {
					status_text.setText(tot + "%");
					// Bytes on disk in kb, of the whole size in MB.
					size_text.setText(size / 1024
							+ " kb"
							+ " / "
							+ Tamilanda_song_Player.download_size
									.get(position) / (1024 * 1024) + "MB");
					status_progress.setProgress(tot);
				}

			} catch (Exception ex) {
			}
		}

		boolean paus = Tamilanda_song_Player.download_status.get(position);

		if (paus) {

			pause.setBackgroundResource(R.drawable.pause_button);

		} else {
			status_text.setText("paused...");
			pause.setBackgroundResource(R.drawable.play_icon);

		}

		pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A paused row restarts its download under the row's own slot, and runs again.
				// The new task resumes from the bytes already on disk.
				int slot = Tamilanda_song_Player.download_id.get(position);
				if (!Tamilanda_song_Player.download_status.get(position)) {

					String urll = Tamilanda_song_Player.url_list.get(position);

					// The last three characters of the URL pick the type: mp3, m4a and amr run as
					// audio and are saved as .mp3, anything else as video saved as .mp4.
					String songurl_lastvalue = urll.substring(urll.length() - 3);

					if ((songurl_lastvalue.equalsIgnoreCase("mp3"))
							|| (songurl_lastvalue.equalsIgnoreCase("m4a"))
							|| (songurl_lastvalue.equalsIgnoreCase("amr"))) {
						// Stored at the row's slot so that a later pause from this adapter can
						// cancel it.
						download[slot] = new Custom_Download(context,
								"audio", Tamilanda_song_Player.url_list
										.get(position),
								Tamilanda_song_Player.download_name
										.get(position), "2", slot);
						download[slot].execute();

					} else {

						download[slot] = new Custom_Download(context,
								"video", Tamilanda_song_Player.url_list
										.get(position),
								Tamilanda_song_Player.download_name
										.get(position), "2", slot);
						download[slot].execute();
					}
					Tamilanda_song_Player.download_status.set(position, true);

					try {
						notifyDataSetChanged();
					} catch (Exception ex) {
					}
				} else {

					// The task may be held by any of these holders, so each cancels the slot; each
					// call is caught alone, so one throwing, as this class's does for slots of 50
					// and up, skips none of the rest.
					try {
						Tamilanda_song_Player.cancel_download(slot);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						RssReaderListAdapter_more1.cancel_download(slot);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						DownloadingAdapter.cancel_download(slot);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						Downloading_List.cancel_download(slot);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						VideoPlayer.cancel_download(slot);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The row is updated at once, without a repaint, and the paused flag keeps
					// getView from showing progress afterwards.
					status_text.setText("paused...");
					pause.setBackgroundResource(R.drawable.play_icon);
					Tamilanda_song_Player.download_status.set(position, false);

				}

			}
		});

		return rowView;
	}

	/**
	 * Only tasks started from this adapter are cancelled. pos is a slot from 0 to 49.
	 */
	public static void cancel_download(int pos) {

		if (download[pos] != null) {
			download[pos].cancel(true);
		}

	}

}
