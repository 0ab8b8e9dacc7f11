/*
 * Walks the browsing screens as a user would, against Host's feed server: search and the tiles on
 * startpage, the folder browsers Musicsclass, videosclass, Ringtone and WWEClass, and the song
 * list RecepilistActivity. Each step builds the next activity from the intent the previous one
 * started. It then checks the rows shown and the song_id and header_title values saved in the
 * live_song_information preferences. Feeds load in the background, so rows waits until the list
 * has an adapter or a toast has appeared.
 */
package com.norbedex.songs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Search and the four folder browsers, through the feed server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedBrowseTest {

	@ClassRule
	public static TestRule server = Host.feedServer();

	static List<String> rows(final Activity a, final int listId) throws Exception {
		final ListView lv = (ListView) a.findViewById(listId);
		// A toast also ends the wait, so a failed feed yields an empty list rather than a timeout.
		// A toast from an earlier step would end it too, which is why the failure test resets
		// toasts first.
		Host.waitUntil(() -> lv.getAdapter() != null || ShadowToast.getLatestToast() != null);
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = lv.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.add(String.valueOf(adapter.getItem(i)));
		}
		return names;
	}

	static void tap(Activity a, int listId, String name) throws Exception {
		ListView lv = (ListView) a.findViewById(listId);
		// Taps the row whose item text equals name, by its position in the adapter.
		int pos = rows(a, listId).indexOf(name);
		lv.performItemClick(null, pos, pos);
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static String stored(String key) {
		// A throwaway activity reads the app's shared preferences, the same store the screens
		// write to.
		return Robolectric.setupActivity(Activity.class).getSharedPreferences("live_song_information", 0)
				.getString(key, null);
	}

	/**
	 * Search words follow s= and are joined by &, so "rain dance" is stored as ...?s=rain&dance.
	 * The song list then shows the query as its title, with the one match.
	 */
	@Test
	public void searchOpensSongListOfMatches() throws Exception {
		startpage page = Robolectric.setupActivity(startpage.class);
		((EditText) page.findViewById(R.id.editText1)).setText("rain dance");
		page.findViewById(R.id.buttongo).performClick();
		Intent list = next(page);
		assertEquals(RecepilistActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("http://musicsite.example/music/x.search.php?s=rain&dance", stored("song_id"));
		RecepilistActivity songs = Robolectric.buildActivity(RecepilistActivity.class, list).setup().get();
		assertEquals("rain dance", ((android.widget.TextView) songs.findViewById(R.id.header_title_detail)).getText().toString());
		rows(songs, R.id.listViewson);
		assertEquals(1, RecepilistActivity.results.size());
		assertEquals("Rain Dance", RecepilistActivity.results.get(0).getSong_Name());

		// Each word goes encoded, so a '#' reaches the server.
		((EditText) page.findViewById(R.id.editText1)).setText("rain #1");
		page.findViewById(R.id.buttongo).performClick();
		assertEquals("http://musicsite.example/music/x.search.php?s=rain&%231", stored("song_id"));
	}

	@Test
	public void emptySearchToasts() {
		startpage page = Robolectric.setupActivity(startpage.class);
		page.findViewById(R.id.buttongo).performClick();
		assertEquals("Enter some Name to Search", ShadowToast.getTextOfLatestToast());
		// An empty box only toasts; no activity starts.
		assertNull(next(page));
	}

	@Test
	public void musicTileBrowsesFoldersToSongList() throws Exception {
		startpage page = Robolectric.setupActivity(startpage.class);
		// The music tile opens the root folder feed.
		page.findViewById(R.id.rel11).performClick();
		Musicsclass root = Robolectric.buildActivity(Musicsclass.class, next(page)).setup().get();
		assertEquals("[New Releases, Tamil Hits]", rows(root, R.id.lv).toString());
		tap(root, R.id.lv, "Tamil Hits");
		Musicsclass nested = Robolectric.buildActivity(Musicsclass.class, next(root)).setup().get();
		assertEquals("[Film Songs, Melody-Classics]", rows(nested, R.id.lv).toString());
		tap(nested, R.id.lv, "Melody-Classics");
		// A leaf folder opens the song list instead of another folder browser.
		assertEquals(RecepilistActivity.class.getName(), next(nested).getComponent().getClassName());
		assertEquals("Melody-Classics", stored("header_title"));
		// The stored feed URL carries the folder path, with spaces as %20, and type=1.
		assertTrue(stored("song_id").contains("dir=Tamil%20Hits/Melody-Classics&type=1"));
	}

	@Test
	public void musicBackWalksSavedLinksStack() throws Exception {
		startpage page = Robolectric.setupActivity(startpage.class);
		page.findViewById(R.id.rel11).performClick();
		Intent rootIntent = next(page);
		Musicsclass root = Robolectric.buildActivity(Musicsclass.class, rootIntent).setup().get();
		tap(root, R.id.lv, "Tamil Hits");
		Musicsclass nested = Robolectric.buildActivity(Musicsclass.class, next(root)).setup().get();
		rows(nested, R.id.lv);
		// Back from a nested folder restarts the parent's feed and finishes the current screen.
		nested.findViewById(R.id.bback).performClick();
		Intent back = next(nested);
		assertEquals(rootIntent.getStringExtra("senddata"), back.getStringExtra("senddata"));
		assertTrue(nested.isFinishing());
		Musicsclass again = Robolectric.buildActivity(Musicsclass.class, back).setup().get();
		again.onBackPressed();
		assertEquals(startpage.class.getName(), next(again).getComponent().getClassName());
		// At the root, Back returns to startpage and leaves the aValue in SavedLinks at 0.
		assertEquals(0, again.getSharedPreferences("SavedLinks", Context.MODE_PRIVATE).getInt("aValue", -1));
	}

	/** Opens a browser on url, given as the extra or stored preference that it reads. */
	static Activity open(Class<? extends Activity> browser, String key, String url) {
		// Both the preference and the extra carry the URL, since each browser reads one or the
		// other.
		RuntimeEnvironment.getApplication().getSharedPreferences("live_song_information", 0).edit().putString(key, url).commit();
		return Robolectric.buildActivity(browser, new Intent().putExtra(key, url)).setup().get();
	}

	@Test
	public void aFailedFeedAfterAGoodOneToastsInsteadOfTheOldList() throws Exception {
		// Each row holds a browser, the key it reads, a feed that lists items and a feed that
		// lists none.
		Object[][] browsers = {
				{ Musicsclass.class, "senddata", "http://musicsite.example/music/x1.index.php", "http://music.example/feed/x1.index.php?dir=Nothing&type=0&page=01" },
				{ videosclass.class, "senddatav", "http://videosite.example/hd/x.index.php", "http://videosite.example/hd/x.index.php?dir=Nothing&type=0&page=01" },
				{ Ringtone.class, "senddata", "http://musicsite.example/music/x.tones.php", "http://musicsite.example/music/x.tones.php?dir=Nothing&type=0" },
				{ WWEClass.class, "senddata", "http://feeds.example/d/x.app.php", "http://feeds.example/d/x.app.php?dir=Nothing&type=0" },
				{ RecepilistActivity.class, "song_id", SongListTest.FEED + "Film%20Songs&type=1&page=01", SongListTest.FEED + "Nothing&type=1&page=01" } };
		for (Object[] b : browsers) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> browser = (Class<? extends Activity>) b[0];
			int list = browser == RecepilistActivity.class ? R.id.listViewson : R.id.lv;
			assertFalse(rows(open(browser, (String) b[1], (String) b[2]), list).isEmpty());
			// Cleared so the wait in rows ends on this feed's toast, not an earlier one.
			ShadowToast.reset();
			// The old rows must not remain; the browser's name in the message tells which browser
			// failed.
			assertTrue(browser.getName(), rows(open(browser, (String) b[1], (String) b[3]), list).isEmpty());
			assertEquals("Working on it updated soon.", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void videosTileBrowsesVideoFeed() throws Exception {
		startpage page = Robolectric.setupActivity(startpage.class);
		page.findViewById(R.id.rel12).performClick();
		Intent i = next(page);
		// The video tile passes its feed under senddatav, not senddata.
		assertEquals("http://videosite.example/hd/x.index.php", i.getStringExtra("senddatav"));
		videosclass root = Robolectric.buildActivity(videosclass.class, i).setup().get();
		assertEquals("[HD Videos, Short Clips]", rows(root, R.id.lv).toString());
		tap(root, R.id.lv, "HD Videos");
		videosclass nested = Robolectric.buildActivity(videosclass.class, next(root)).setup().get();
		assertEquals("[Trailers]", rows(nested, R.id.lv).toString());
		tap(nested, R.id.lv, "Trailers");
		assertEquals(RecepilistActivity.class.getName(), next(nested).getComponent().getClassName());
		assertEquals("Trailers", stored("header_title"));
	}

	@Test
	public void ringtonesReloadNestedFolderInPlace() throws Exception {
		startpage page = Robolectric.setupActivity(startpage.class);
		page.findViewById(R.id.rel13).performClick();
		Ringtone ring = Robolectric.buildActivity(Ringtone.class, next(page)).setup().get();
		assertEquals("[Funny, Tones]", rows(ring, R.id.lv).toString());
		// Ringtone loads a nested folder into its own list instead of starting a new screen.
		tap(ring, R.id.lv, "Tones");
		final ListView lv = (ListView) ring.findViewById(R.id.lv);
		// The reload is asynchronous, so the test waits for the new first row.
		Host.waitUntil(() -> "Classic".equals(lv.getAdapter().getItem(0)));
		assertNull(next(ring));
		tap(ring, R.id.lv, "Classic");
		assertEquals(RecepilistActivity.class.getName(), next(ring).getComponent().getClassName());
		assertEquals("Classic", stored("header_title"));
	}

	@Test
	public void wweFeedListsFoldersAndOpensSongs() throws Exception {
		WWEClass wwe = Robolectric.buildActivity(WWEClass.class, new Intent()).setup().get();
		assertEquals("[Events, Promos]", rows(wwe, R.id.lv).toString());
		tap(wwe, R.id.lv, "Promos");
		Intent songs = next(wwe);
		assertEquals(RecepilistActivity.class.getName(), songs.getComponent().getClassName());
		// Tapping a folder stores a song feed URL ending in its dir and type=1.
		assertTrue(stored("song_id").endsWith("x.app.php?dir=Promos&type=1"));
		Robolectric.buildActivity(RecepilistActivity.class, songs).setup().get().onBackPressed();

		// An entry without a type opens nothing, and Back still leads out of the feed.
		WWEClass.rssStr.get(0).setFolder_url("http://feeds.example/d/x.app.php?dir=Events");
		tap(wwe, R.id.lv, "Events");
		assertNull(next(wwe));
		wwe.onBackPressed();
		// Back from the feed still leads to startpage after the tap that opened nothing.
		assertEquals(startpage.class.getName(), next(wwe).getComponent().getClassName());
	}
}
