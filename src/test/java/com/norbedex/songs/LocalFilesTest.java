/*
 * Tests the downloads screen, the Player_sd local player and the LayoutTwo all-files list. The
 * downloads screen is ViewPagerStyle1Activity, with the LayoutOne songs page and the Layoutvid
 * videos page. All run over a NorbeDex_Songs folder that each test fills with two .mp3 files, one
 * .mp4 and one .txt. The screens share static state. LayoutOne.myList and mediaList hold names and
 * full paths at matching indexes, and Player_sd.mp is the player that outlives its screen. The
 * index in the "live_song_information" preferences sets which song Player_sd opens on. Tests that
 * open Player_sd directly set the lists and call a_index first.
 */
package com.norbedex.songs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The downloads screen, the local player and the all-files list, over files on the card. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {

	/**
	 * The app's NorbeDex_Songs folder, created and filled again before each test.
	 */
	File card;

	@Before
	public void filesOnCard() throws Exception {
		card = Host.card(startpage.class);
		card.mkdirs();
		for (String name : new String[] { "Alpha.mp3", "Beta.mp3", "Clip.mp4", "Notes.txt" }) {
			new File(card, name).createNewFile();
			// Every file, Notes.txt included, is made known to ShadowMediaPlayer, so any of these
			// paths can be prepared.
			Host.knowMedia(new File(card, name).getAbsolutePath());
		}
	}

	static List<String> names(ListView lv) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		// A missing adapter gives an empty list instead of failing. The names are sorted because
		// folder listing order is not fixed.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.add(String.valueOf(a.getItem(i)));
		}
		java.util.Collections.sort(out);
		return out;
	}

	static ListView page(ViewPagerStyle1Activity a, int index) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		// Selecting the page and idling lets the pager build that page's view before its list is
		// looked up. The child at index is taken to be that page.
		pager.setCurrentItem(index);
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) pager.getChildAt(index).findViewById(R.id.lv);
	}

	static RoboMenuItem longPress(ListView lv, int itemId, int pos) {
		// Carries pos as both position and id, as a long press on that row would.
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(lv, pos, pos);
		return new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}

	@Test
	public void downloadsScreenListsSongsAndVideosAndMovesTheMark() {
		ActivityController<ViewPagerStyle1Activity> screen = Robolectric.buildActivity(ViewPagerStyle1Activity.class).setup();
		ViewPagerStyle1Activity a = screen.get();
		// Page 0 lists only the .mp3 files, leaving out Clip.mp4 and Notes.txt.
		assertEquals("[Alpha.mp3, Beta.mp3]", names(page(a, 0)).toString());
		// Clicking the second tab's label must move the pager and swap which tab marker is
		// visible.
		a.findViewById(R.id.textView4).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.second_tab).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.first_tab).getVisibility());
		assertEquals("[Clip.mp4]", names((ListView) ((ViewPager) a.findViewById(R.id.viewPager)).getChildAt(1)
				.findViewById(R.id.lv)).toString());
		((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.first_tab).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.second_tab).getVisibility());

		// Restored by the system in a new process, the pages have not been through newInstance.
		LayoutOne.mcontext = null;
		Layoutvid.mcontext = null;
		a = screen.recreate().get();
		assertEquals("[Alpha.mp3, Beta.mp3]", names(page(a, 0)).toString());
		assertEquals("[Clip.mp4]", names(page(a, 1)).toString());
	}

	@Test
	public void tappingSongPlaysItInLocalPlayerAndVideoInVideoPlayer() {
		ViewPagerStyle1Activity a = Robolectric.setupActivity(ViewPagerStyle1Activity.class);
		ListView songs = page(a, 0);
		// The row position is looked up in myList, since the listing order is not fixed.
		int beta = LayoutOne.myList.indexOf("Beta.mp3");
		songs.performItemClick(null, beta, beta);
		assertEquals(Player_sd.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Robolectric does not follow the started intent, so Player_sd is set up directly and must
		// pick up the tapped song through the shared state.
		Player_sd p = Robolectric.setupActivity(Player_sd.class);
		assertEquals("Beta.mp3", ((TextView) p.findViewById(R.id.songTitle)).getText().toString());
		assertEquals(DataSource.toDataSource(new File(card, "Beta.mp3").getAbsolutePath()),
				shadowOf(Player_sd.mp).getDataSource());
		assertTrue(Player_sd.mp.isPlaying());

		ListView videos = page(a, 1);
		videos.performItemClick(null, 0, 0);
		Intent video = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoPlayer.class.getName(), video.getComponent().getClassName());
		// The video intent carries the file's absolute path as VideoUrl and "sdCard" as vName.
		assertEquals(new File(card, "Clip.mp4").getAbsolutePath(), video.getStringExtra("VideoUrl"));
		assertEquals("sdCard", video.getStringExtra("vName"));
	}

	@Test
	public void longPressDeletesFileAndKeepsPathsInStep() {
		ViewPagerStyle1Activity a = Robolectric.setupActivity(ViewPagerStyle1Activity.class);
		ListView songs = page(a, 0);
		// Finds page 0 by the tag FragmentPagerAdapter gives it, which is built from the pager's
		// id and the position.
		LayoutOne one = (LayoutOne) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
		int alpha = LayoutOne.myList.indexOf("Alpha.mp3");
		assertTrue(one.onContextItemSelected(longPress(songs, R.id.delete, alpha)));
		assertFalse(new File(card, "Alpha.mp3").exists());
		// Both lists shrink together after the delete, so the name at each index still matches the
		// path at that index.
		assertEquals("[Beta.mp3]", LayoutOne.myList.toString());
		assertTrue(LayoutOne.mediaList.get(0).endsWith("Beta.mp3"));

		// Play stops the song playing in the background, as a tap does.
		Robolectric.setupActivity(Player_sd.class);
		// Keeps the player this setup started, so the check can show that the long-press Play
		// stopped it.
		android.media.MediaPlayer background = Player_sd.mp;
		assertTrue(one.onContextItemSelected(longPress(songs, R.id.Play, 0)));
		assertEquals(Player_sd.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(background.isPlaying());
	}

	@Test
	public void localPlayerControlsShareAndBack() {
		// Two known songs, with a_index(1) so the player opens on Beta.mp3.
		LayoutOne.myList = new ArrayList<String>(java.util.Arrays.asList("Alpha.mp3", "Beta.mp3"));
		LayoutOne.mediaList = new ArrayList<String>(java.util.Arrays.asList(new File(card, "Alpha.mp3").getAbsolutePath(),
				new File(card, "Beta.mp3").getAbsolutePath()));
		a_index(1);
		ActivityController<Player_sd> screen = Robolectric.buildActivity(Player_sd.class).setup();
		Player_sd p = screen.get();
		// At index 1 of two, Next wraps to index 0 (Alpha.mp3). Previous at index 0 stays on
		// Alpha.mp3 instead of wrapping.
		p.findViewById(R.id.btnNext).performClick();
		assertEquals("Alpha.mp3", ((TextView) p.findViewById(R.id.songTitle)).getText().toString());
		p.findViewById(R.id.btnPrevious).performClick();
		assertEquals("Alpha.mp3", ((TextView) p.findViewById(R.id.songTitle)).getText().toString());
		// The play button toggles: the first press pauses and the second resumes.
		p.findViewById(R.id.btnPlay).performClick();
		assertFalse(Player_sd.mp.isPlaying());
		p.findViewById(R.id.btnPlay).performClick();
		assertTrue(Player_sd.mp.isPlaying());

		p.findViewById(R.id.btnShare).performClick();
		// The started intent is a chooser, and the share intent itself sits in its EXTRA_INTENT.
		Intent share = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse("file:///" + new File(card, "Alpha.mp3").getAbsolutePath()),
				share.getParcelableExtra(Intent.EXTRA_STREAM));

		p.onBackPressed();
		Dialog dc = ShadowDialog.getLatestDialog();
		assertEquals("Continue playing music in background?",
				((TextView) dc.findViewById(R.id.cancel_TextView02)).getText().toString());
		// Choosing yes keeps the player running while the activity finishes.
		dc.findViewById(R.id.cancel_yes).performClick();
		assertTrue(Player_sd.mp.isPlaying());
		assertTrue(p.isFinishing());

		// The songs play on when the screen is gone, without its timer.
		screen.pause().stop().destroy();
		// The label is marked after destroy, so a timer tick that still wrote to it would change
		// the text.
		TextView now = (TextView) p.findViewById(R.id.songCurrentDurationLabel);
		now.setText("gone");
		// Completion must move the player on even though the screen is gone. A second of idling
		// lets any leftover timer run.
		shadowOf(Player_sd.mp).invokeCompletionListener();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(Player_sd.mp.isPlaying());
		assertEquals("gone", now.getText().toString());

		// The player opened for another song frees the one left playing.
		MediaPlayer background = Player_sd.mp;
		Robolectric.setupActivity(Player_sd.class);
		assertFalse(background.isPlaying());
		// END is the state a MediaPlayer enters on release, so the old player was freed and not
		// only paused.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(background).getState());
	}

	@Test
	public void aCardThatCantBeReadListsNothingAndPlaysNothing() throws Exception {
		// A song file that can't be read leaves the player unstarted, as a device's would be.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		String gone = new File(card, "Gone.mp3").getAbsolutePath();
		// setDataSource on this path throws an IOException, so the player never leaves IDLE.
		ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new IOException("no such file"));
		LayoutOne.myList = new ArrayList<String>(java.util.Arrays.asList("Gone.mp3"));
		LayoutOne.mediaList = new ArrayList<String>(java.util.Arrays.asList(gone));
		a_index(0);
		Robolectric.setupActivity(Player_sd.class);
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(Player_sd.mp).getState());

		// A card folder that can't be listed shows empty lists.
		for (File f : card.listFiles()) {
			f.delete();
		}
		card.delete();
		card.createNewFile();
		ViewPagerStyle1Activity a = Robolectric.setupActivity(ViewPagerStyle1Activity.class);
		// Each list must have no adapter at all, not an empty one.
		assertNull(page(a, 0).getAdapter());
		assertNull(page(a, 1).getAdapter());
		assertNull(((ListView) Robolectric.setupActivity(LayoutTwo.class).findViewById(R.id.lv)).getAdapter());
	}

	@Test
	public void localPlayerShufflesAndPlaysAfterTheMenusStop() {
		String[] names = { "Alpha.mp3", "Beta.mp3", "Clip.mp4" };
		LayoutOne.myList = new ArrayList<String>(java.util.Arrays.asList(names));
		LayoutOne.mediaList = new ArrayList<String>();
		for (String name : names) {
			LayoutOne.mediaList.add(new File(card, name).getAbsolutePath());
		}
		a_index(0);
		Player_sd p = Robolectric.setupActivity(Player_sd.class);
		p.findViewById(R.id.btnShuffle).performClick();
		boolean outOfOrder = false;
		// Thirty completions with shuffle on. Each must load the path at the new index, and at
		// least one step must differ from (before + 1) % 3. For example, from index 2 any index
		// but 0 counts.
		for (int i = 0; i < 30; i++) {
			int before = p.index;
			shadowOf(Player_sd.mp).invokeCompletionListener();
			assertEquals(DataSource.toDataSource(LayoutOne.mediaList.get(p.index)), shadowOf(Player_sd.mp).getDataSource());
			outOfOrder |= p.index != (before + 1) % 3;
		}
		assertTrue(outOfOrder);

		// For each button, playback is first stopped through the playlist menu, and the button
		// must then start it again.
		p.index = 1;
		for (int button : new int[] { R.id.btnPlay, R.id.btnNext, R.id.btnPrevious }) {
			MenuTest.choose(MenuTest.openMenu(p, R.id.btnPlaylist), R.id.stop);
			p.findViewById(button).performClick();
			assertTrue(Player_sd.mp.isPlaying());
		}
		// Index 1 stays on play, goes to 2 on next and back to 1 on previous, so the title ends on
		// Beta.mp3.
		assertEquals("Beta.mp3", ((TextView) p.findViewById(R.id.songTitle)).getText().toString());
	}

	/**
	 * Stores the index Player_sd opens on, under index_number. commit writes before returning, so
	 * the next setup sees it.
	 */
	static void a_index(int index) {
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("live_song_information", 0).edit()
				.putInt("index_number", index).commit();
	}

	@Test
	public void allFilesListPlaysTheTappedFile() throws Exception {
		LayoutTwo two = Robolectric.setupActivity(LayoutTwo.class);
		ListView lv = (ListView) two.findViewById(R.id.lv);
		// Unlike page 0, the all-files list shows every file, including the .txt.
		assertEquals("[Alpha.mp3, Beta.mp3, Clip.mp4, Notes.txt]", names(lv).toString());
		int beta = LayoutTwo.myList.indexOf("Beta.mp3");
		lv.performItemClick(null, beta, beta);
		assertEquals(Player_sd.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
		Robolectric.setupActivity(Player_sd.class);
		assertEquals(DataSource.toDataSource(new File(card, "Beta.mp3").getAbsolutePath()),
				shadowOf(Player_sd.mp).getDataSource());
		// A second tap, and the long-press Play, stop the song that the first one left playing.
		android.media.MediaPlayer background = Player_sd.mp;
		lv.performItemClick(null, beta, beta);
		assertFalse(background.isPlaying());
		Robolectric.setupActivity(Player_sd.class);
		// Takes the player the second setup made, so the long-press check is against the current
		// one.
		background = Player_sd.mp;
		assertTrue(two.onContextItemSelected(longPress(lv, R.id.Play, beta)));
		assertFalse(background.isPlaying());

		// A video goes to the device's video app, whose filter takes file: URIs.
		ComponentName videos = new ComponentName("com.example.videos", "com.example.videos.Viewer");
		// Registers a viewer with a filter for file-scheme video/mp4 and turns on activity
		// checking. The view intent can then start only if some activity resolves it.
		shadowOf(two.getPackageManager()).addActivityIfNotPresent(videos);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("file");
		filter.addDataType("video/mp4");
		shadowOf(two.getPackageManager()).addIntentFilterForActivity(videos, filter);
		shadowOf(two.getApplication()).checkActivities(true);
		int clip = LayoutTwo.myList.indexOf("Clip.mp4");
		lv.performItemClick(null, clip, clip);
		assertEquals(Uri.fromFile(new File(card, "Clip.mp4")), shadowOf(two).getNextStartedActivity().getData());

		int notes = LayoutTwo.myList.indexOf("Notes.txt");
		assertTrue(two.onContextItemSelected(longPress(lv, R.id.delete, notes)));
		assertFalse(new File(card, "Notes.txt").exists());
		// After the delete, mediaList holds the three remaining paths.
		assertEquals(3, LayoutTwo.mediaList.size());
	}
}
