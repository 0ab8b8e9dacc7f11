package com.norbedex.songs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment listing the audio files in the NorbeDex_Songs folder. A row's position in this list
 * is what gets stored as index_number.
 */
public class LayoutOne extends Fragment {

	String song_path;

	static List<String> myList;
	static List<String> mediaList;

	static Context mcontext;

	static ArrayAdapter<String> list_adapter;

	static ListView list_download;

	/**
	 * The context goes into a static field shared by every instance, and each call replaces it.
	 * The adapter, intents and prefs all use it.
	 */
	public static Fragment newInstance(Context context) {

		LayoutOne f = new LayoutOne();

		mcontext = context;

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.down, null);
		// A fragment that the system restores by itself has not been through newInstance.
		if (mcontext == null)
			mcontext = getActivity().getApplicationContext();

		setHasOptionsMenu(true);

		list_download = (ListView) root.findViewById(R.id.lv);

		mediaList = new ArrayList<String>();
		myList = new ArrayList<String>();

		File file = new File(Environment.getExternalStorageDirectory() + "/NorbeDex_Songs");

		if (file.exists()) {

			File[] list = file.listFiles();

			// Only audio files are listed here; a folder that can't be read lists nothing.
			for (int i = 0; list != null && i < list.length; i++) {

				// The extension check uses the last three characters and is case-sensitive:
				// "a.mp3" passes, "a.MP3" does not. A shorter name is taken whole.
				String extension = list[i].getName().substring(Math.max(0, list[i].getName().length() - 3));

				if (extension.equals("mp3") || extension.equals("m4a")) {
					myList.add(list[i].getName());

					mediaList.add(list[i].getAbsolutePath());

				}

			}

			list_adapter = new ArrayAdapter<String>(mcontext, R.layout.rssfeedadapter_layout, R.id.feed_text, myList);

			// With no matching files no adapter is set, so the list stays empty and no row can be
			// clicked.
			if (myList.size() > 0) {
				list_download.setAdapter(list_adapter);
				list_adapter.notifyDataSetChanged();

			}
		}

		else {

			file.mkdir();

		}

		list_download.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String final_song_title = myList.get(position);

				File file = new File(Environment.getExternalStorageDirectory().getPath() + "/NorbeDex_Songs" + "/" + final_song_title);

				String path = file.getAbsolutePath();

				String songurl_lastvalue = path.substring(path.length() - 3);

				if (songurl_lastvalue.equals("mp4")) {
					MimeTypeMap mime = MimeTypeMap.getSingleton();
					String type = mime.getMimeTypeFromExtension(songurl_lastvalue);

					Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
					mediaIntent.setDataAndType(Uri.parse(path), type);
					startActivity(mediaIntent);

				} else {

					stopPlayers();
					Intent mediaPlayer = new Intent(mcontext, Player_sd.class);

					SharedPreferences live_song_details = mcontext.getSharedPreferences("live_song_information", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor_result = live_song_details.edit();
					// The stored position is within myList, which holds only the mp3 and m4a
					// files.
					editor_result.putInt("index_number", position);
					editor_result.commit();
					startActivity(mediaPlayer);

				}

			}
		});
		registerForContextMenu(list_download);
		return root;

	}

	/**
	 * Stops the players before another one opens a song. Any of the three players may be null.
	 * Each stop has its own try, so a null or stopped player does not block the others.
	 */
	static void stopPlayers() {
		try {
			VideoPlayer.mp.stop();
		} catch (Exception e) {
		}

		try {
			Tamilanda_song_Player.mp.stop();
		} catch (Exception e) {
		}
		try {
			Player_sd.mp.stop();
		} catch (Exception e) {
		}
	}

	/* Creates the menu items */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, R.id.delete, 0, "Delete");
		menu.add(0, R.id.Play, 0, "Play");

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		// Context item callbacks reach every fragment in the activity. Only the visible one acts,
		// and returning false lets the others see the item.
		if (getUserVisibleHint()) {

			switch (item.getItemId()) {
			case R.id.delete:

				String final_song_title = myList.get(info.position);

				File file = new File(Environment.getExternalStorageDirectory().getPath() + "/NorbeDex_Songs" + "/" + final_song_title);

				file.delete();
				// The adapter wraps myList, so remove() also shrinks myList and later positions
				// move down by one; mediaList drops the same position to stay in step.
				list_adapter.remove(final_song_title);
				mediaList.remove(info.position);
				list_adapter.notifyDataSetChanged();
				return true;
			case R.id.Play:

				stopPlayers();
				Intent mediaPlayer = new Intent(mcontext, Player_sd.class);

				SharedPreferences live_song_details = mcontext.getSharedPreferences("live_song_information", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor_result = live_song_details.edit();
				editor_result.putInt("index_number", info.position);
				editor_result.commit();
				startActivity(mediaPlayer);

				return true;
			default:
				return super.onContextItemSelected(item);
			}

		} else {
			return false;
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.layout.menu, menu);
		MenuItem mi = menu.findItem(R.id.stop);

		// The green icon means no player object exists.
		if (Tamilanda_song_Player.mp == null && Player_sd.mp == null && VideoPlayer.mp == null) {

			mi.setIcon(R.drawable.progress_imagegreen);
		} else {

			mi.setIcon(R.drawable.progress_image);
		}

		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.stop:

			if (Tamilanda_song_Player.mp == null && Player_sd.mp == null && VideoPlayer.mp == null) {
				Toast.makeText(mcontext, "No music is playing in background", Toast.LENGTH_SHORT).show();
			} else {
				try {
					if (Tamilanda_song_Player.mp != null) {
						Tamilanda_song_Player.mp.stop();
						Tamilanda_song_Player.mp.release();
					}
					// Set to null after stopping so the all-null checks here and in
					// onCreateOptionsMenu count it as not playing.
					Tamilanda_song_Player.mp = null;
				} catch (Exception e) {
					// A player that refuses stop is released and dropped all the same.
					Tamilanda_song_Player.mp.release();
					Tamilanda_song_Player.mp = null;
				}
				try {
					if (Player_sd.mp != null) {
						Player_sd.mp.stop();
						Player_sd.mp.release();
					}
					Player_sd.mp = null;
				} catch (Exception e) {
					// A player that refuses stop is released and dropped all the same.
					Player_sd.mp.release();
					Player_sd.mp = null;
				}

				try {
					if (VideoPlayer.mp != null) {

						VideoPlayer.mp.stop();
						VideoPlayer.mp.release();
					}

					VideoPlayer.mp = null;
				} catch (Exception e) {
					// A player that refuses stop is released and dropped all the same.
					VideoPlayer.mp.release();
					VideoPlayer.mp = null;
				}
			}

			return true;

		case R.id.home:

			startActivity(new Intent(mcontext, startpage.class));
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
