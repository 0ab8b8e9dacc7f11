package com.norbedex.songs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void onlineLaunchOpensStartpageAndFinishes() {
		RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(startpage.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
