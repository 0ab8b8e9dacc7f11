/*
 * Tests the startpage home screen: an overlay dialog shown on the first visit only and closed
 * after five seconds or by a touch, the ad banner, the pressed colour of the tiles, and behaviour
 * with no network. Dialogs are found through ShadowDialog's latest one, so ShadowDialog.reset is
 * called wherever a new dialog must be told apart from an earlier one. touch builds the event at
 * (5, 5) used by the press checks.
 */
package com.norbedex.songs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartpageTest {

	@Test
	public void firstVisitShowsOverlayOnceClosedAfterFiveSeconds() {
		startpage first = Robolectric.setupActivity(startpage.class);
		Dialog overlay = ShadowDialog.getLatestDialog();
		assertNotNull(overlay.findViewById(R.id.overlay_image));
		assertTrue(overlay.isShowing());
		// Advancing the main looper by five seconds runs the overlay's delayed close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(overlay.isShowing());
		RelativeLayout ads = (RelativeLayout) first.findViewById(R.id.ads);
		assertTrue(ads.getChildAt(0) instanceof AdView);

		// After the reset, a null latest dialog proves that the second start in the same test
		// showed no overlay.
		ShadowDialog.reset();
		Robolectric.setupActivity(startpage.class);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void overlayClosesOnTouch() {
		Robolectric.setupActivity(startpage.class);
		Dialog overlay = ShadowDialog.getLatestDialog();
		overlay.findViewById(R.id.overlay_image).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		assertFalse(overlay.isShowing());
	}

	@Test
	public void tileTurnsRedWhilePressed() {
		startpage page = Robolectric.setupActivity(startpage.class);
		for (int id : new int[] { R.id.rel11, R.id.rel12, R.id.rel13 }) {
			RelativeLayout tile = (RelativeLayout) page.findViewById(id);
			tile.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
			assertEquals(Color.RED, ((ColorDrawable) tile.getBackground()).getColor());
			tile.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
			// Colour 0 is fully transparent, so releasing the tile clears the red.
			assertEquals(0, ((ColorDrawable) tile.getBackground()).getColor());
		}
	}

	@Test
	public void offlineShowsConnectionErrorAndNoTileWorksUntilOnline() {
		LaunchTest.offline();
		startpage page = Robolectric.setupActivity(startpage.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Internet Connection Error", shadowOf(dialog).getTitle().toString());
		for (int id : new int[] { R.id.rel11, R.id.rel12, R.id.rel13, R.id.buttongo }) {
			// The reset before each click makes getLatestDialog return this click's warning and
			// not the previous tile's.
			ShadowDialog.reset();
			page.findViewById(id).performClick();
			assertEquals("Warning!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TextView01)).getText().toString());
		}
		assertNull(shadowOf(page).getNextStartedActivity());
		// The files on the card need no network, and the tiles work once it is back.
		page.findViewById(R.id.obdownloads).performClick();
		assertEquals(ViewPagerStyle1Activity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a connected Wi-Fi network, the same tile now opens Musicsclass. This shows the
		// network is checked when the tile is clicked, not only at start.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		page.findViewById(R.id.rel11).performClick();
		assertEquals(Musicsclass.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	static MotionEvent touch(int action) {
		// Down time and event time are both now, and the meta state is 0.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0);
	}
}
