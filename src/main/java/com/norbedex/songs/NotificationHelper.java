/*
 * Shows and updates one ongoing download-progress notification. createNotification must run first,
 * because progressUpdate and completed use the manager and notification it stores.
 */
package com.norbedex.songs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationHelper {

	private Context mContext;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	/**
	 * Every call uses this one id, so each notify replaces the previous notification instead of
	 * adding another.
	 */
	int NOTIFICATION_ID = 1;
	private CharSequence mContentTitle;
	private PendingIntent mContentIntent;

	public NotificationHelper(Context context) {
		mContext = context;
	}

	public void createNotification(String title_notification) {
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final int icon = R.drawable.notification_icon;
	CharSequence tickerText = "Tunes.example Download";
		long when = System.currentTimeMillis();

		mNotification = new Notification(icon, tickerText, when);
		mContentTitle = title_notification;
		CharSequence contentText = "0% complete";
		Intent notificationIntent = new Intent();

		// The intent has no target; FLAG_CANCEL_CURRENT replaces any matching pending intent
		// already issued.
		mContentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		mNotification.setLatestEventInfo(mContext, mContentTitle, contentText,
				mContentIntent);
		// An ongoing notification cannot be swiped away; completed is what removes it.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}

	/**
	 * Rebuilds the text on the stored notification, e.g. 42 gives "42% complete".
	 */
	public void progressUpdate(int percentageComplete) {
		CharSequence contentText = percentageComplete + "% complete";
		mNotification.setLatestEventInfo(mContext, mContentTitle, contentText,
				mContentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}

	public void completed() {
		// Remove the notification on completing
		mNotificationManager.cancel(NOTIFICATION_ID);
	}

}
