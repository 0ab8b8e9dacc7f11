/*
 * Tests Tamilanda_song_Player, the streaming song player. songList fills
 * RecepilistActivity.results with three songs whose URLs contain spaces and registers their %20
 * forms with Host.knowMedia. play stores the chosen index in live_song_information, starts the
 * activity and waits until its static mp plays. source and song let a test compare the URL the
 * player was given with the expected encoded one, and image reads which drawable resource a button
 * currently shows.
 */
package com.norbedex.songs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class StreamPlayerTest {

	static final String BASE = "http://musicsite.example/media/music/";

	@Before
	public void songList() {
		// results is static, so a fresh list is built before each test instead of keeping songs
		// left by other tests.
		RecepilistActivity.results = new LinkedList<Datum>();
		for (String name : new String[] { "First", "Second", "Third" }) {
			Datum d = new Datum();
			d.setSong_Name(name);
			// The URL keeps its spaces; the player must request it in the %20 form registered
			// below, which is also the form song() builds.
			d.setSong_url(BASE + name + " Song.mp3");
			// The seek test reads "4.35 MB" as the song's length.
			d.setSong_size("4.35 MB");
			RecepilistActivity.results.add(d);
			Host.knowMedia(BASE + name + "%20Song.mp3");
		}
	}

	static Tamilanda_song_Player play(int index) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("live_song_information", 0).edit()
				.putInt("index", index).commit();
		Tamilanda_song_Player p = Robolectric.setupActivity(Tamilanda_song_Player.class);
		Host.waitUntil(() -> Tamilanda_song_Player.mp.isPlaying());
		return p;
	}

	static DataSource source() {
		return shadowOf(Tamilanda_song_Player.mp).getDataSource();
	}

	static DataSource song(String name) {
		return DataSource.toDataSource(BASE + name + "%20Song.mp3");
	}

	static int image(Tamilanda_song_Player p, int id) {
		return shadowOf(((ImageView) p.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playsChosenSongAndPausesResumes() throws Exception {
		Tamilanda_song_Player p = play(1);
		assertEquals("Second", ((TextView) p.findViewById(R.id.songTitle)).getText().toString());
		assertEquals(song("Second"), source());
		p.findViewById(R.id.btnPlay).performClick();
		assertFalse(Tamilanda_song_Player.mp.isPlaying());
		assertEquals(R.drawable.play_icon, image(p, R.id.btnPlay));
		p.findViewById(R.id.btnPlay).performClick();
		assertTrue(Tamilanda_song_Player.mp.isPlaying());
		assertEquals(R.drawable.pause_button, image(p, R.id.btnPlay));
	}

	@Test
	public void aSlowStreamLoadsWhileTheScreenGoesOn() throws Exception {
		// The stream takes a second to be ready.
		ShadowMediaPlayer.addMediaInfo(song("Second"), new ShadowMediaPlayer.MediaInfo(300000, 1000));
		RuntimeEnvironment.getApplication().getSharedPreferences("live_song_information", 0).edit()
				.putInt("index", 1).commit();
		Tamilanda_song_Player p = Robolectric.setupActivity(Tamilanda_song_Player.class);
		Host.waitUntil(() -> shadowOf(Tamilanda_song_Player.mp).getState() == ShadowMediaPlayer.State.PREPARING);
		View loading = p.findViewById(R.id.textview_loading);
		assertEquals(View.VISIBLE, loading.getVisibility());
		// One second of main-looper time lets prepare finish, which starts playback and hides the
		// loading text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(Tamilanda_song_Player.mp.isPlaying());
		assertEquals(View.GONE, loading.getVisibility());
	}

	@Test
	public void nextWrapsAndPreviousStopsAtFirst() throws Exception {
		Tamilanda_song_Player p = play(2);
		// From index 2, the last song, next wraps to index 0. Previous at index 0 then does
		// nothing and keeps the very same MediaPlayer object, as assertSame shows.
		p.findViewById(R.id.btnNext).performClick();
		Host.waitUntil(() -> Tamilanda_song_Player.mp.isPlaying());
		assertEquals(song("First"), source());
		Object first = Tamilanda_song_Player.mp;
		p.findViewById(R.id.btnPrevious).performClick();
		assertSame(first, Tamilanda_song_Player.mp);
		p.findViewById(R.id.btnNext).performClick();
		Host.waitUntil(() -> Tamilanda_song_Player.mp.isPlaying());
		// From Second, previous goes back to First and builds a new player.
		p.findViewById(R.id.btnPrevious).performClick();
		Host.waitUntil(() -> Tamilanda_song_Player.mp.isPlaying());
		assertEquals(song("First"), source());
	}

	@Test
	public void repeatAndShuffleExcludeEachOther() throws Exception {
		Tamilanda_song_Player p = play(0);
		// Turning repeat on and then shuffle on resets the repeat image. Turning repeat on again
		// resets the shuffle image, and the last click shows that repeat toggles back off.
		p.findViewById(R.id.btnRepeat).performClick();
		assertEquals(R.drawable.repeat_ressed, image(p, R.id.btnRepeat));
		p.findViewById(R.id.btnShuffle).performClick();
		assertEquals(R.drawable.refresh_pressed, image(p, R.id.btnShuffle));
		assertEquals(R.drawable.repeat1, image(p, R.id.btnRepeat));
		p.findViewById(R.id.btnRepeat).performClick();
		assertEquals(R.drawable.refresh_1, image(p, R.id.btnShuffle));
		p.findViewById(R.id.btnRepeat).performClick();
		assertEquals(R.drawable.repeat1, image(p, R.id.btnRepeat));
	}

	@Test
	public void shuffleFollowsAFinishedSongWithARandomOne() throws Exception {
		Tamilanda_song_Player p = play(0);
		p.findViewById(R.id.btnShuffle).performClick();
		boolean outOfOrder = false;
		// In order, a finished song at index before would be followed by (before + 1) % 3, for
		// example 2 by 0. The test passes once any of thirty completions breaks that pattern.
		for (int i = 0; i < 30; i++) {
			int before = p.index;
			shadowOf(Tamilanda_song_Player.mp).invokeCompletionListener();
			Host.waitUntil(() -> Tamilanda_song_Player.mp.isPlaying());
			// After each switch, the title shown and the source loaded must name the same song.
			assertEquals(song(((TextView) p.findViewById(R.id.songTitle)).getText().toString()), source());
			outOfOrder |= p.index != (before + 1) % 3;
		}
		assertTrue(outOfOrder);
	}

	@Test
	public void playNextAndPreviousAfterTheMenusStop() throws Exception {
		Tamilanda_song_Player p = play(1);
		int[] buttons = { R.id.btnPlay, R.id.btnNext, R.id.btnPrevious };
		String[] songs = { "Second", "Third", "Second" };
		for (int i = 0; i < 3; i++) {
			// The menu's stop nulls mp, so each button must build a new player. Play restarts
			// index 1 (Second), Next moves to Third, and Previous returns to Second, which shows
			// the index survives the stop.
			MenuTest.choose(MenuTest.openMenu(p, R.id.btnPlaylist), R.id.stop);
			assertNull(Tamilanda_song_Player.mp);
			p.findViewById(buttons[i]).performClick();
			Host.waitUntil(() -> Tamilanda_song_Player.mp.isPlaying());
			assertEquals(song(songs[i]), source());
		}
	}

	@Test
	public void seekReadsSongSizeAsMinutesAndSeconds() throws Exception {
		Tamilanda_song_Player p = play(0);
		SeekBar bar = (SeekBar) p.findViewById(R.id.songProgressBar);
		bar.setProgress(50);
		// setProgress alone does not call the touch callback, so onStopTrackingTouch is called by
		// hand and the looper is then idled so the seek takes effect.
		p.onStopTrackingTouch(bar);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// "4.35 MB" is read as 4 min 35 s, 275 s; half of it is 137 s.
		assertEquals(137000, Tamilanda_song_Player.mp.getCurrentPosition());
	}

	@Test
	public void volumeShareAndBackQuestion() throws Exception {
		Tamilanda_song_Player p = play(0);
		((SeekBar) p.findViewById(R.id.volume_controller)).setProgress(3);
		AudioManager am = (AudioManager) p.getSystemService(Context.AUDIO_SERVICE);
		// Bar progress 3 sets the music stream volume to 3 in the shadowed AudioManager.
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));

		p.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the share intent in EXTRA_INTENT. Its text starts with the current
		// song's URL in %20 form.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(BASE + "First%20Song.mp3"));

		p.onBackPressed();
		Dialog dc = ShadowDialog.getLatestDialog();
		assertEquals("Continue playing music in background?",
				((TextView) dc.findViewById(R.id.cancel_TextView02)).getText().toString());
		// Answering no stops playback, which nulls mp and finishes the screen.
		dc.findViewById(R.id.cancel_no).performClick();
		assertNull(Tamilanda_song_Player.mp);
		assertTrue(p.isFinishing());
	}
}
