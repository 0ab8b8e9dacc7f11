/*
 * Follows one NotificationHelper notification, id 1, through create, progress and completion. It
 * starts as an ongoing "0% complete" entry titled with the song name. progressUpdate changes the
 * text in place, and completed removes the notification.
 */
package com.norbedex.songs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

	@Test
	public void createUpdateAndComplete() {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationHelper helper = new NotificationHelper(app);
		helper.createNotification("Song A");
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("Song A", shadowOf(n).getContentTitle().toString());
		assertEquals("0% complete", shadowOf(n).getContentText().toString());
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		helper.progressUpdate(42);
		assertEquals("42% complete", shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString());
		// A size of 1 shows the update replaced the notification under the same id instead of
		// adding another.
		assertEquals(1, shadowOf(nm).size());
		helper.completed();
		assertNull(shadowOf(nm).getNotification(1));
	}
}
