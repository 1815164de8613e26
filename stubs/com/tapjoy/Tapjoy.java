// Stand-in for the Tapjoy SDK calls that the game makes: it sends nothing.
package com.tapjoy;

import android.app.Activity;

public class Tapjoy {
	public static void onActivityStart(Activity activity) {
	}

	public static void onActivityStop(Activity activity) {
	}

	public static void trackPurchase(String productId, String currencyCode, double price, String campaignId) {
	}
}
