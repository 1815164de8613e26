// Stand-in for the SponsorPay (Fyber) mediation SDK's interstitial adapter base: it keeps whether
// an ad is available and the last event that the adapter fired; no ad is shown or reported.
package com.sponsorpay.publisher.interstitial.mediation;

import android.app.Activity;
import android.content.Context;

import com.sponsorpay.mediation.SPMediationAdapter;

public abstract class SPInterstitialMediationAdapter<V extends SPMediationAdapter> {
	protected final V mAdapter;
	private boolean mAdAvailable;
	private String mLastEvent;

	public SPInterstitialMediationAdapter(V adapter) {
		mAdapter = adapter;
	}

	protected abstract boolean show(Activity activity);

	protected abstract void checkForAds(Context context);

	public String getName() {
		return mAdapter.getName();
	}

	protected void setAdAvailable() {
		mAdAvailable = true;
	}

	protected void fireImpressionEvent() {
		mLastEvent = "impression";
	}

	protected void fireClickEvent() {
		mLastEvent = "click";
	}

	protected void fireCloseEvent() {
		mAdAvailable = false;
		mLastEvent = "close";
	}

	protected void fireShowErrorEvent(String message) {
		mLastEvent = "show_error:" + message;
	}

	protected void fireValidationErrorEvent(String message) {
		mAdAvailable = false;
		mLastEvent = "validation_error:" + message;
	}
}
