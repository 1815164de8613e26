// Stand-in for the Flurry ads SDK's interstitial ad: there is no ad network here, so a fetch gets
// no answer and no ad is ever ready or shown.
package com.flurry.android.ads;

import android.content.Context;

public class FlurryAdInterstitial {
	public FlurryAdInterstitial(Context context, String adSpace) {
	}

	public void setTargeting(FlurryAdTargeting targeting) {
	}

	/**
	 * The listener is dropped and never called.
	 */
	public void setListener(FlurryAdInterstitialListener listener) {
	}

	public void fetchAd() {
	}

	public boolean isReady() {
		return false;
	}

	public void displayAd() {
	}
}
