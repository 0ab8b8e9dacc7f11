/*
 * Tests VideoPlayer, which is started with VideoUrl and vName extras, against the feed server from
 * the class rule. open starts it on one fixed clip URL, video finds its VideoView, and answer
 * checks that the latest dialog is the continue-in-background question before clicking the given
 * button. The tests cover playback in the view, pause, step back, full screen, sharing, download,
 * and what leaving the screen does: after yes, playback continues in the static VideoPlayer.mp.
 */
package com.norbedex.songs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

	static final String URL = "http://videosite.example/media/videos/Short%20Clips/Tiny%20Clip.mp4";

	@ClassRule
	public static TestRule server = Host.feedServer();

	static VideoPlayer open() {
		Intent i = new Intent().putExtra("VideoUrl", URL).putExtra("vName", "Tiny Clip");
		return Robolectric.buildActivity(VideoPlayer.class, i).setup().get();
	}

	static VideoView video(VideoPlayer p) {
		return (VideoView) p.findViewById(R.id.videoView1);
	}

	static void answer(int button) {
		Dialog dc = ShadowDialog.getLatestDialog();
		assertEquals("Continue playing music in background?",
				((TextView) dc.findViewById(R.id.cancel_TextView02)).getText().toString());
		dc.findViewById(button).performClick();
	}

	@Test
	public void playsUrlWithPauseStepBackAndFullScreen() {
		ActivityController<VideoPlayer> screen = Robolectric.buildActivity(VideoPlayer.class,
				new Intent().putExtra("VideoUrl", URL).putExtra("vName", "Tiny Clip")).setup();
		VideoPlayer p = screen.get();
		VideoView vv = video(p);
		assertEquals(URL, shadowOf(vv).getVideoURIString());
		assertTrue(vv.isPlaying());
		p.findViewById(R.id.btnPlay).performClick();
		assertFalse(vv.isPlaying());
		p.findViewById(R.id.btnPlay).performClick();
		assertTrue(vv.isPlaying());

		vv.seekTo(5000);
		// Previous steps back 2000 ms: 5000 becomes 3000, and 1500 gives 0 rather than a negative
		// position.
		p.findViewById(R.id.btnPrevious).performClick();
		assertEquals(3000, vv.getCurrentPosition());
		vv.seekTo(1500);
		p.findViewById(R.id.btnPrevious).performClick();
		assertEquals(0, vv.getCurrentPosition());

		p.findViewById(R.id.fullscreen).performClick();
		// The full-screen button only requests landscape orientation.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());

		// Once the screen is left and gone, its time labels are no longer refreshed.
		p.findViewById(R.id.bback).performClick();
		answer(R.id.cancel_no);
		// The controller runs pause, stop and destroy in order. The label is then set to a marker,
		// and a second of looper time shows whether an update still runs.
		screen.pause().stop().destroy();
		TextView now = (TextView) p.findViewById(R.id.songCurrentDurationLabel);
		now.setText("gone");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("gone", now.getText().toString());
	}

	@Test
	public void sharesUrlAndDownloadsVideo() throws Exception {
		File card = Host.card(startpage.class);
		VideoPlayer p = open();
		p.findViewById(R.id.btnShare).performClick();
		Intent share = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(URL));

		p.findViewById(R.id.btnDownload).performClick();
		Dialog dc = ShadowDialog.getLatestDialog();
		assertEquals("Are u sure you want to add to download list?",
				((TextView) dc.findViewById(R.id.cancel_TextView02)).getText().toString());
		// Yes queues the URL in the shared Tamilanda_song_Player.url_list. The test waits for the
		// list to empty and then compares the saved Tiny.mp4 on the card with the clip's length.
		dc.findViewById(R.id.cancel_yes).performClick();
		assertEquals(URL, Tamilanda_song_Player.url_list.get(0));
		Host.waitUntil(() -> Tamilanda_song_Player.url_list.isEmpty());
		assertEquals(new File("stubs/library/videos/Short Clips/Tiny Clip.mp4").length(), new File(card, "Tiny.mp4").length());
	}

	@Test
	public void backAsksAndPlayGoesOnInBackground() throws Exception {
		Host.knowMedia(URL);
		VideoPlayer p = open();
		p.onBackPressed();
		answer(R.id.cancel_yes);
		assertTrue(p.isFinishing());
		// After yes, the screen finishes and the same URL goes on playing in VideoPlayer.mp.
		Host.waitUntil(() -> VideoPlayer.mp != null && VideoPlayer.mp.isPlaying());

		File clip = new File(Host.card(startpage.class), "Morning Raga .mp4");
		clip.getParentFile().mkdirs();
		clip.createNewFile();
		Host.knowMedia(clip.getAbsolutePath());
		VideoPlayer local = Robolectric.buildActivity(VideoPlayer.class,
				new Intent().putExtra("VideoUrl", clip.getAbsolutePath()).putExtra("vName", "sdCard")).setup().get();
		local.onBackPressed();
		answer(R.id.cancel_yes);
		DataSource path = DataSource.toDataSource(clip.getAbsolutePath());
		Host.waitUntil(() -> path.equals(shadowOf(VideoPlayer.mp).getDataSource()) && VideoPlayer.mp.isPlaying());

		VideoPlayer q = open();
		// The downloads button asks the same question. Answering no stops the video, finishes the
		// screen and opens ViewPagerStyle1Activity.
		q.findViewById(R.id.bdownloads).performClick();
		answer(R.id.cancel_no);
		assertFalse(video(q).isPlaying());
		assertTrue(q.isFinishing());
		assertEquals(ViewPagerStyle1Activity.class.getName(),
				shadowOf(q).getNextStartedActivity().getComponent().getClassName());
	}
}
