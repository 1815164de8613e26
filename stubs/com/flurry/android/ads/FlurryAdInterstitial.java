// Stand-in for the Flurry ads SDK's interstitial ad: there is no ad network here, so a fetch gets
// no answer and no ad is ever ready or shown.
package com.flurry.android.ads;

import android.content.Context;

public class FlurryAdInterstitial {
	private final String mAdSpace;
	private FlurryAdTargeting mTargeting;
	private FlurryAdInterstitialListener mListener;

	public FlurryAdInterstitial(Context context, String adSpace) {
		mAdSpace = adSpace;
	}

	public void setTargeting(FlurryAdTargeting targeting) {
		mTargeting = targeting;
	}

	public void setListener(FlurryAdInterstitialListener listener) {
		mListener = listener;
	}

	public void fetchAd() {
	}

	public boolean isReady() {
		return false;
	}

	public void displayAd() {
	}
}
