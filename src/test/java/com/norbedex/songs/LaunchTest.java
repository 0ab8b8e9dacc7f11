/*
 * Launches RegisterActivity with and without a network. Online, it must start startpage and finish
 * itself. Offline, it must stay, start nothing, and show an "Internet Connection Error" dialog
 * that its positive button dismisses.
 */
package com.norbedex.songs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void onlineLaunchOpensStartpageAndFinishes() {
		RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(startpage.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void offlineLaunchShowsConnectionErrorAndStays() {
		offline();
		RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
		assertNull(shadowOf(a).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Internet Connection Error", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets any work the click posted to the main looper run before isShowing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clears the active network info, which is how the offline test takes away the connection
		// before the activity is set up.
		shadowOf(cm).setActiveNetworkInfo(null);
	}
}
