/*
 * Checks that a phone call silences the app's song players and that hanging up brings back only
 * the one that was playing, at the same position. streamSong and cardSong each start one player,
 * return it, and leave it in the static mp field of Tamilanda_song_Player or Player_sd. phoneState
 * hands ListenToPhone one phone-state broadcast, and call then changes the state that the shadowed
 * TelephonyManager reports. The players live in static fields, so each test must start from none.
 */
package com.norbedex.songs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallTest {

	@ClassRule
	public static TestRule server = Host.feedServer();

	/**
	 * The mp fields are static and nothing else shown resets them between tests, so they are
	 * nulled here to keep one test's players out of the next.
	 */
	@After
	public void noPlayers() {
		Tamilanda_song_Player.mp = null;
		Player_sd.mp = null;
		VideoPlayer.mp = null;
	}

	static void call(int state) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(state);
	}

	static void phoneState() {
		new ListenToPhone().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
	}

	static MediaPlayer streamSong() throws Exception {
		RecepilistActivity list = SongListTest.open("Melody-Classics");
		// Every song URL in the loaded list is registered with Host.knowMedia in its %20 form
		// before a row is tapped and the player prepares it.
		for (Datum d : RecepilistActivity.results) {
			Host.knowMedia(d.get_Song_Url().replace(" ", "%20"));
		}
		SongListTest.tap(list, 0);
		Robolectric.setupActivity(Tamilanda_song_Player.class);
		Host.waitUntil(() -> Tamilanda_song_Player.mp.isPlaying());
		return Tamilanda_song_Player.mp;
	}

	static MediaPlayer cardSong() throws Exception {
		ViewPagerStyle1Activity downloads = Robolectric.setupActivity(ViewPagerStyle1Activity.class);
		LocalFilesTest.page(downloads, 0).performItemClick(null, 0, 0);
		Robolectric.setupActivity(Player_sd.class);
		Host.waitUntil(() -> Player_sd.mp.isPlaying());
		return Player_sd.mp;
	}

	static boolean bothSilent() {
		return !Tamilanda_song_Player.mp.isPlaying() && !Player_sd.mp.isPlaying();
	}

	/** The stopped player is left alone by the ring, as a device's MediaPlayer would need. */
	static void callRingsAndEnds(MediaPlayer playing) throws Exception {
		shadowOf(Tamilanda_song_Player.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		shadowOf(Player_sd.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		phoneState();
		// The song is moved to 5000 ms so that the check after hanging up shows playback continued
		// from there and did not restart.
		playing.seekTo(5000);
		call(TelephonyManager.CALL_STATE_RINGING);
		Host.waitUntil(() -> true);
		assertTrue(bothSilent());
		call(TelephonyManager.CALL_STATE_IDLE);
		Host.waitUntil(() -> true);
		assertTrue(playing.isPlaying());
		assertEquals(5000, playing.getCurrentPosition());
		// Pausing by hand leaves both players silent, the starting point the next round expects.
		playing.pause();
		assertTrue(bothSilent());
	}

	@Test
	public void aCallPausesTheSongPlayingAndResumesItAloneInEitherOrder() throws Exception {
		File card = Host.card(startpage.class);
		card.mkdirs();
		new File(card, "Alpha.mp3").createNewFile();
		Host.knowMedia(new File(card, "Alpha.mp3").getAbsolutePath());

		// The stream starts first and the card song then takes over. After that call, only the
		// card song may resume, so bothSilent holds once it is paused. The second round swaps the
		// roles and starts a new stream while the card player still exists.
		streamSong();
		callRingsAndEnds(cardSong());
		callRingsAndEnds(streamSong());
	}

	@Test
	public void ringingStopsVideoSoundAndIdleLeavesItStopped() throws Exception {
		MediaPlayer stream = MenuTest.playing();
		stream.pause();
		MediaPlayer video = MenuTest.playing();
		// The two players are placed in the static fields directly, so the receiver finds a song
		// the user paused and a video that is playing.
		Tamilanda_song_Player.mp = stream;
		VideoPlayer.mp = video;
		phoneState();
		call(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(video.isPlaying());
		call(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(video.isPlaying());
		// A song that the user had paused stays paused.
		assertFalse(stream.isPlaying());
	}
}
