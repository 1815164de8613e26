// Stand-in for the Google Analytics (play-services-analytics) calls that the game makes: a tracker that
// sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
	public void enableAutoActivityTracking(boolean enabled) {
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void send(Map<String, String> hit) {
	}
}
