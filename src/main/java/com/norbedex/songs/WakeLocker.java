/*
 * Keeps at most one partial wake lock in a static field. acquire first releases any lock held,
 * then creates and holds a new one; release may be called repeatedly or with nothing held.
 */
package com.norbedex.songs;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one wake lock from PowerManager between acquire and release.
 */
public abstract class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "songs:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
