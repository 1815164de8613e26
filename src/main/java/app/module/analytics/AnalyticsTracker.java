/*
 * Turns each event into one text line for the game's Analytics.log: the screen name follows
 * "Screen", the egg name follows "Egg purchase". The activity is not read.
 */
package app.module.analytics;

import android.app.Activity;

import com.bridara.bridara.Analytics;

import app.core.AnalyticsLogger;

/** Logs the newer screens through the game's analytics. */
public class AnalyticsTracker implements AnalyticsLogger {

	@Override
	public void setCurrentScreen(Activity activity, String screenName) {
		Analytics.log("Screen " + screenName);
	}

	@Override
	public void logEggPurchase(String eggName) {
		Analytics.log("Egg purchase " + eggName);
	}
}
