// Stand-in for the ad service's banner view (an ad service is not rebuilt here): a plain grey
// banner of a banner's size that takes the size, unit id and request the app gives it and shows
// no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(0xFF808080);
	}

	/** A banner's size: the full width it is given, 50 dp high. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always 50 dp, where the ad library's smart banner picks 32, 50 or 90 dp from the screen
		// height.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				Math.round(50 * getResources().getDisplayMetrics().density));
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** Loading an ad shows nothing. */
	public void loadAd(AdRequest request) {
	}

	/** Nothing is loaded, so there is nothing to free. */
	public void destroy() {
	}
}
