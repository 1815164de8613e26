// Stand-in for the Flurry ads SDK: an ad request's targeting (only the test-ads switch).
package com.flurry.android.ads;

public class FlurryAdTargeting {
	public void setEnableTestAds(boolean enable) {
	}
}
