/*
 * Stand-in for Google Play in-app billing (the billing sample's IabHelper, which talks to the Play
 * store). There is no store here: every purchase answers "billing unavailable", so nothing is
 * paid. Only a test's own call to setAnswerPaidForTests(true) makes it answer paid.
 */
package com.bridara.bridara.shop.util;

import android.app.Activity;

public class IabHelper {

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, String sku);
	}

	private static boolean sPaid = false;

	/** For tests only: whether purchases answer paid. */
	public static void setAnswerPaidForTests(boolean paid) {
		sPaid = paid;
	}

	/**
	 * Answers at once, unlike the sample's helper, which opens Play's purchase screen first.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		IabResult result = sPaid ? new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Paid")
				: new IabResult(IabResult.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not available");
		listener.onIabPurchaseFinished(result, sku);
	}
}
