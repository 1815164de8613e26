// Stand-in for the SponsorPay (Fyber) mediation SDK's interstitial adapter base: the events that
// the adapter fires go nowhere; no ad is shown or reported.
package com.sponsorpay.publisher.interstitial.mediation;

import android.app.Activity;
import android.content.Context;

import com.sponsorpay.mediation.SPMediationAdapter;

public abstract class SPInterstitialMediationAdapter<V extends SPMediationAdapter> {
	protected final V mAdapter;

	public SPInterstitialMediationAdapter(V adapter) {
		mAdapter = adapter;
	}

	protected abstract boolean show(Activity activity);

	protected abstract void checkForAds(Context context);

	public String getName() {
		return mAdapter.getName();
	}

	protected void setAdAvailable() {
	}

	protected void fireImpressionEvent() {
	}

	protected void fireClickEvent() {
	}

	protected void fireCloseEvent() {
	}

	protected void fireShowErrorEvent(String message) {
	}

	protected void fireValidationErrorEvent(String message) {
	}
}
