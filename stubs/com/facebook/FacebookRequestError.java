/* Stand-in for the Facebook SDK (sign-in, app events, app invites): no Facebook service is reached from here. */
package com.facebook;

/** Why a Graph request failed. */
public class FacebookRequestError {
	/**
	 * Drops the message, which the SDK keeps.
	 */
	public FacebookRequestError(String errorMessage) {
	}
}
