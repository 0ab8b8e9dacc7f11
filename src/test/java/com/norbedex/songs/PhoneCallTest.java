package com.norbedex.songs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallTest {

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

	@Test
	public void ringingPausesAndIdleResumesThePlayingSong() throws Exception {
		MediaPlayer song = MenuTest.playing();
		Player_sd.mp = song;
		phoneState();
		call(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(song.isPlaying());
		call(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(song.isPlaying());
	}

	@Test
	public void ringingStopsVideoSoundAndIdleLeavesItStopped() throws Exception {
		MediaPlayer stream = MenuTest.playing();
		stream.pause();
		MediaPlayer video = MenuTest.playing();
		Tamilanda_song_Player.mp = stream;
		VideoPlayer.mp = video;
		phoneState();
		call(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(video.isPlaying());
		call(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(video.isPlaying());
		assertTrue(stream.isPlaying());
	}

	@Test
	public void idleWithoutInterruptionStartsNothing() throws Exception {
		MediaPlayer paused = MenuTest.playing();
		paused.pause();
		Tamilanda_song_Player.mp = paused;
		phoneState();
		call(TelephonyManager.CALL_STATE_RINGING);
		call(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(paused.isPlaying());
	}
}
