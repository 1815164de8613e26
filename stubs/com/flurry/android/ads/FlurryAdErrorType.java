// Stand-in for the Flurry ads SDK: the kinds of ad error.
package com.flurry.android.ads;

public enum FlurryAdErrorType {
	FETCH, RENDER, CLICK
}
