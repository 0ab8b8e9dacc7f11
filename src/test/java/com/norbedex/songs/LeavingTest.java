/*
 * Drives the Back key on startpage through its rating prompt, whose state lives in the "rate_app"
 * preferences as first_launch, dontshowagain and date_first_launch. The first Back shows the "Rate
 * Tamil Songs" dialog. Its buttons open the store, set dontshowagain, or leave it false with a
 * stored launch time. Later presses show the exit dialog, show the prompt again once fifteen days
 * have passed, or let the activity finish. Every test starts from page().
 */
package com.norbedex.songs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LeavingTest {

	/**
	 * One day in milliseconds, 86400000, held in a long so that values such as 15 * DAY can be
	 * subtracted from currentTimeMillis.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;

	static startpage page() {
		startpage page = Robolectric.setupActivity(startpage.class);
		// Resetting after setup drops any dialog shown during launch, so the latest-dialog lookups
		// find only the ones Back opens.
		ShadowAlertDialog.reset();
		ShadowDialog.reset();
		return page;
	}

	/** A whole press of the Back key, down and up. */
	static void back(startpage page) {
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Fails unless the latest alert is the rating prompt, so every call also checks which dialog
	 * is up.
	 */
	static AlertDialog rating() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate Tamil Songs", shadowOf(d).getTitle().toString());
		return d;
	}

	static void press(int button) {
		rating().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SharedPreferences rate(startpage page) {
		return page.getSharedPreferences("rate_app", 0);
	}

	@Test
	public void firstBackAsksForRatingThenExitDialog() {
		startpage page = page();
		back(page);
		assertFalse(page.isFinishing());
		press(AlertDialog.BUTTON_NEGATIVE);
		// The default of true makes this fail if the key was never written, so the negative button
		// must store false explicitly.
		assertFalse(rate(page).getBoolean("dontshowagain", true));
		assertTrue(rate(page).getLong("date_first_launch", 0) > 0);

		back(page);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals("Exit", ((TextView) exit.findViewById(R.id.dialogTitle)).getText().toString());
		assertFalse(page.isFinishing());
		exit.findViewById(R.id.cancel_yes).performClick();
		Intent home = shadowOf(page).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void rateNowOpensStoreAndLaterStoresChoice() {
		startpage page = page();
		back(page);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.norbedex.songs", shadowOf(page).getNextStartedActivity().getDataString());
		assertFalse(rate(page).getBoolean("dontshowagain", true));

		// Setting first_launch back to 0 makes the next Back show the prompt again, so the neutral
		// button can be tried.
		rate(page).edit().putInt("first_launch", 0).commit();
		back(page);
		press(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(rate(page).getBoolean("dontshowagain", false));
	}

	@Test
	public void ratingReturnsFifteenDaysAfterLater() {
		startpage page = page();
		rate(page).edit().putInt("first_launch", 1).putBoolean("dontshowagain", true)
				.putLong("date_first_launch", System.currentTimeMillis() - 14 * DAY).commit();
		back(page);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		rate(page).edit().putLong("date_first_launch", System.currentTimeMillis() - 15 * DAY).commit();
		back(page);
		rating();
	}

	@Test
	public void backWithNoRatingChoiceLeaves() {
		startpage page = page();
		// With first_launch at 1 and dontshowagain never stored, Back shows nothing and the
		// activity finishes.
		rate(page).edit().putInt("first_launch", 1).commit();
		back(page);
		assertTrue(page.isFinishing());
	}
}
