/*
 * Stand-in for the ironSource ads SDK (not served by the registries here): no offerwall and no
 * rewarded video is ever available, so nothing is shown and nothing is credited.
 */
package com.ironsource.mediationsdk;

public class IronSource {

	public static boolean isOfferwallAvailable() {
		return false;
	}

	public static void showOfferwall(String placementName) {
	}

	public static boolean isRewardedVideoAvailable() {
		return false;
	}

	public static void showRewardedVideo(String placementName) {
	}
}
