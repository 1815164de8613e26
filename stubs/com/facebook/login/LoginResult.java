/* Stand-in for the Facebook SDK (sign-in, app events, app invites): no Facebook service is reached from here. */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
	/**
	 * Always null here, unlike the SDK.
	 */
	public AccessToken getAccessToken() {
		return null;
	}
}
