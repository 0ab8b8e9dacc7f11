package com.norbedex.songs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

/**
 * Shared base activity. Its options menu stops every player held in the static mp fields and can
 * return to startpage.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** Builds the stop and home popup menu and shows it at the given view */

	public static void showPopup(final Activity a, final Context c, View v) {
		
		PopupMenu popup = new PopupMenu(c, v);
		final MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.layout.menu, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				
				case R.id.stop:
				{
					// A toast appears only when all three players are null. Otherwise each one is
					// stopped in its own try block, so an exception from one still lets the others
					// be stopped and cleared.
					if (Tamilanda_song_Player.mp == null && Player_sd.mp == null && VideoPlayer.mp == null ){
						Toast.makeText(c, "No music is playing in background", Toast.LENGTH_SHORT).show();
					}else{
						
						try {
							if (Tamilanda_song_Player.mp != null) {
								Tamilanda_song_Player.mp.stop();
								Tamilanda_song_Player.mp.release();
							}
							// Nulling mp after stop() makes the "nothing playing" check true on
							// the next tap, also when stop() throws.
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
					
				}
					break;
				case R.id.home:
					// FLAG_ACTIVITY_NEW_TASK is needed because c may be a non-Activity context.
					c.startActivity(new Intent(c, startpage.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					break;
				}
				return true;
			}
		});

		popup.show();
	}

	/**
	 * Whether a feed item opens something in the browsers that read its type from the first
	 * "type" in its URL to the end: type=0 a folder, type=1 a song list.
	 */
	static boolean opensFolderOrSongs(String folderUrl) {
		int at = folderUrl == null ? -1 : folderUrl.indexOf("type");
		return at >= 0 && folderUrl.substring(at).matches("type=[01]");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.layout.menu, menu);
		MenuItem mi = menu.findItem(R.id.stop);
		// The stop icon shows whether any player still holds an mp at the moment the menu is
		// built.
		if(Tamilanda_song_Player.mp == null && Player_sd.mp == null && VideoPlayer.mp == null) {
			
			 mi.setIcon(R.drawable.progress_imagegreen);
		}
		else
		{
			 mi.setIcon(R.drawable.progress_image);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Same stop logic as the popup listener, with the toast using the application context.
		case R.id.stop: {
			
			
			if (Tamilanda_song_Player.mp== null && Player_sd.mp == null && VideoPlayer.mp == null ){
				Toast.makeText(getApplicationContext(), "No music is playing in background", Toast.LENGTH_SHORT).show();
				}else{
			
				try {
					if (Tamilanda_song_Player.mp != null) {
						Tamilanda_song_Player.mp.stop();
						Tamilanda_song_Player.mp.release();
					}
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
			
		}
			break;
		case R.id.home:
			startActivity(new Intent(getApplicationContext(), startpage.class));

			break;

		// Items not handled here go to the framework.
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
