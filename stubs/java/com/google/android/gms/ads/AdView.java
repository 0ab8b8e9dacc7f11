// Stand-in for the ad service's banner view (an ad service is not rebuilt here): a plain View
// that takes the size, unit id and request the app gives it and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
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
}
