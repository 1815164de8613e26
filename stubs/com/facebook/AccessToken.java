/* Stand-in for the Facebook SDK (sign-in, app events, app invites): no Facebook service is reached from here. */
package com.facebook;

public class AccessToken {
	/**
	 * Null here, while the SDK returns the token string.
	 */
	public String getToken() {
		return null;
	}

	/** The token of the player signed in to Facebook: none here, as no sign-in succeeds. */
	public static AccessToken getCurrentAccessToken() {
		return null;
	}
}
