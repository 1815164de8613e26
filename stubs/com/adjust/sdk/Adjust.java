// Stand-in for the Adjust attribution SDK calls that the game makes: it sends nothing.
package com.adjust.sdk;

public class Adjust {
	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void setEnabled(boolean enabled) {
	}

	public static void trackEvent(AdjustEvent event) {
	}
}
