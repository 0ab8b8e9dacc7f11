// Stand-in for the ad service's banner sizes: only the one the app names.
package com.google.android.gms.ads;

public final class AdSize {

	/**
	 * Carries no width or height, unlike the ad library's sizes.
	 */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
