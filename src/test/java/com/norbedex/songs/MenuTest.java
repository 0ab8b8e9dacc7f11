/*
 * Checks the popup menu behind each screen's menu or playlist button, and the options menu on
 * startpage. Stop must halt and clear whichever static player is set, or toast when none is. The
 * options stop icon shows whether one is playing. noPlayers clears all three static players after
 * each test so none carries over. LocalFilesTest also uses openMenu and choose.
 */
package com.norbedex.songs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.Menu;
import android.widget.PopupMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@After
	public void noPlayers() {
		Tamilanda_song_Player.mp = null;
		Player_sd.mp = null;
		VideoPlayer.mp = null;
	}

	static PopupMenu openMenu(Activity a, int buttonId) {
		a.findViewById(buttonId).performClick();
		// Takes the latest popup shown and fails unless it is showing, so the click must have
		// opened one.
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		assertTrue(shadowOf(popup).isShowing());
		return popup;
	}

	static void choose(PopupMenu popup, int itemId) {
		// Calls the popup's listener directly with the item from its own menu, as a tap on that
		// entry would.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
	}

	/**
	 * A started player on a URL made known to the shadow first, so prepare succeeds with no
	 * network.
	 */
	static MediaPlayer playing() throws Exception {
		String url = "http://musicsite.example/media/a.mp3";
		Host.knowMedia(url);
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(url);
		mp.prepare();
		mp.start();
		return mp;
	}

	@Test
	public void menuButtonStopsPlayingSongAndGoesHome() throws Exception {
		startpage page = Robolectric.setupActivity(startpage.class);
		PopupMenu popup = openMenu(page, R.id.menuu);
		MediaPlayer mp = playing();
		Tamilanda_song_Player.mp = mp;
		choose(popup, R.id.stop);
		assertFalse(mp.isPlaying());
		assertNull(Tamilanda_song_Player.mp);
		// A second stop finds no player left and must toast.
		choose(popup, R.id.stop);
		assertEquals("No music is playing in background", ShadowToast.getTextOfLatestToast());
		choose(popup, R.id.home);
		assertEquals(startpage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void everyScreensMenuButtonOpensThePopup() throws Exception {
		// Musicsclass is built with a senddata extra. Each player screen gets its static lists set
		// just before its setup.
		openMenu(Robolectric.buildActivity(Musicsclass.class, new android.content.Intent().putExtra("senddata", "x"))
				.setup().get(), R.id.menuu);
		openMenu(Robolectric.setupActivity(ViewPagerStyle1Activity.class), R.id.menuu);
		RecepilistActivity.results = new LinkedList<Datum>();
		openMenu(Robolectric.setupActivity(Tamilanda_song_Player.class), R.id.btnPlaylist);
		Host.card(startpage.class).mkdirs();
		LayoutOne.myList = new LinkedList<String>(java.util.Arrays.asList("a.mp3"));
		LayoutOne.mediaList = new LinkedList<String>(java.util.Arrays.asList("/none/a.mp3"));
		Host.knowMedia("/none/a.mp3");
		openMenu(Robolectric.setupActivity(Player_sd.class), R.id.btnPlaylist);
	}

	@Test
	public void optionsStopIconTellsWhetherOnePlays() throws Exception {
		startpage page = Robolectric.setupActivity(startpage.class);
		Menu menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		// With no player, the stop item shows progress_imagegreen. Once Player_sd.mp plays, a
		// newly built menu shows progress_image.
		assertEquals(R.drawable.progress_imagegreen, shadowOf(menu.findItem(R.id.stop).getIcon()).getCreatedFromResId());
		Player_sd.mp = playing();
		menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		assertEquals(R.drawable.progress_image, shadowOf(menu.findItem(R.id.stop).getIcon()).getCreatedFromResId());
		page.onOptionsItemSelected(new RoboMenuItem(R.id.stop));
		// Stop from the options menu must clear Player_sd.mp, and a second stop then toasts.
		assertNull(Player_sd.mp);
		page.onOptionsItemSelected(new RoboMenuItem(R.id.stop));
		assertEquals("No music is playing in background", ShadowToast.getTextOfLatestToast());
	}
}
