/*
 * Tests RecepilistActivity, the song-list screen, against the feed server that the class rule
 * provides. open writes a feed URL and a title into the live_song_information preferences, starts
 * the activity and waits for its list adapter; tap clicks a row by position. The tests check what
 * a row shows, what a tap opens for each file format, and how back lowers the SavedLinks counter.
 */
package com.norbedex.songs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SongListTest {

	static final String FEED = "http://musicsite.example/music/x1.index.php?dir=Tamil%20Hits/";

	@ClassRule
	public static TestRule server = Host.feedServer();

	static RecepilistActivity open(String folder) throws Exception {
		// The folder name is appended with spaces as %20, followed by type=1, the query for which
		// the feed server answers with a song feed of the folder's media files.
		RuntimeEnvironment.getApplication().getSharedPreferences("live_song_information", 0).edit()
				.putString("song_id", FEED + folder.replace(" ", "%20") + "&type=1&page=01").putString("header_title", folder).commit();
		RecepilistActivity a = Robolectric.setupActivity(RecepilistActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.listViewson);
		// The adapter appears only once the feed has loaded, so callers must not count or tap rows
		// before this wait returns.
		Host.waitUntil(() -> lv.getAdapter() != null);
		return a;
	}

	static void tap(RecepilistActivity a, int pos) {
		((ListView) a.findViewById(R.id.listViewson)).performItemClick(null, pos, pos);
	}

	@Test
	public void rowsShowNameSizeAndAuthor() throws Exception {
		RecepilistActivity a = open("Melody-Classics");
		ListView lv = (ListView) a.findViewById(R.id.listViewson);
		assertEquals(3, lv.getAdapter().getCount());
		// On the screen, beside the banner: the rows are laid out with a height.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lv.getChildCount() > 0 && lv.getChildAt(0).getHeight() > 0);
		// Row 1 is built fresh through getView. Its first child group holds the name, size and
		// author TextViews, in that order.
		ViewGroup texts = (ViewGroup) ((ViewGroup) lv.getAdapter().getView(1, null, lv)).getChildAt(0);
		assertEquals("Morning Raga - Live", ((TextView) texts.getChildAt(0)).getText().toString());
		// The feed server computes the size as bytes / 1048576 to two places, so any file under
		// 5243 bytes shows 0.00 MB. The author is the file's parent folder name.
		assertEquals("0.00 MB", ((TextView) texts.getChildAt(1)).getText().toString());
		assertEquals("Melody-Classics", ((TextView) texts.getChildAt(2)).getText().toString());
	}

	@Test
	public void tapOpensPlayerByFormat() throws Exception {
		RecepilistActivity a = open("Melody-Classics");
		tap(a, 1);
		assertEquals(Tamilanda_song_Player.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The tapped position is saved as "index" for the player to read. Row 2 has a format the
		// list does not play, so it gets a toast and no activity.
		assertEquals(1, a.getSharedPreferences("live_song_information", 0).getInt("index", -1));
		tap(a, 2);
		assertEquals("Sorry not supportd format.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		RecepilistActivity film = open("Film Songs");
		tap(film, 0);
		Intent video = shadowOf(film).getNextStartedActivity();
		assertEquals(VideoPlayer.class.getName(), video.getComponent().getClassName());
		assertEquals("Dance Clip", video.getStringExtra("vName"));
		// For a video row, VideoPlayer gets the song name as vName and the media URL, with spaces
		// encoded, as VideoUrl.
		assertTrue(video.getStringExtra("VideoUrl").endsWith("/media/music/Tamil%20Hits/Film%20Songs/Dance%20Clip.mp4"));
	}

	@Test
	public void backStepsStackDown() throws Exception {
		// Back must finish the screen and lower aValue by one, here from 2 to 1.
		RuntimeEnvironment.getApplication().getSharedPreferences("SavedLinks", Context.MODE_PRIVATE).edit()
				.putInt("aValue", 2).commit();
		RecepilistActivity a = open("Film Songs");
		a.findViewById(R.id.bback).performClick();
		assertTrue(a.isFinishing());
		assertEquals(1, a.getSharedPreferences("SavedLinks", Context.MODE_PRIVATE).getInt("aValue", -1));
	}
}
