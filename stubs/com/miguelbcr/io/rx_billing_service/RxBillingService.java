/*
 * Stand-in for RxBillingService (Google Play in-app billing through RxJava; not served by the
 * registries here): every purchase fails as unpaid ("billing unavailable"). Only a test's own call
 * (setAnswerPaidForTests) makes it answer paid, with a new purchase token.
 */
package com.miguelbcr.io.rx_billing_service;

import android.app.Activity;

import java.util.UUID;

import io.reactivex.Single;

public class RxBillingService {

	private static boolean sPaid;

	public static void setAnswerPaidForTests(boolean paid) {
		sPaid = paid;
	}

	public static RxBillingService getInstance(Activity activity, boolean debug) {
		// The activity and debug flag are unused.
		return new RxBillingService();
	}

	/** The purchase of one product: its purchase token once paid. */
	public Single<String> purchase(String productId) {
		if (!sPaid) {
			return Single.error(new IllegalStateException("Billing unavailable: the purchase was not paid."));
		}
		// A random UUID, not a token issued by Play.
		return Single.just(UUID.randomUUID().toString());
	}
}
