/*
 * Two events the newer screens report, the screen shown and an egg bought.
 */
package app.core;

import android.app.Activity;

/** What the newer screens log. */
public interface AnalyticsLogger {

	void setCurrentScreen(Activity activity, String screenName);

	void logEggPurchase(String eggName);
}
