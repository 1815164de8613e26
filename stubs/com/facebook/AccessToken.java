/* Stand-in for the Facebook SDK (sign-in, app events, app invites): no Facebook service is reached from here. */
package com.facebook;

public class AccessToken {
	private final String mToken;

	public AccessToken(String token) {
		mToken = token;
	}

	public String getToken() {
		return mToken;
	}

	/** The token of the player signed in to Facebook: none here, as no sign-in succeeds. */
	public static AccessToken getCurrentAccessToken() {
		return null;
	}
}
