/* Stand-in for the Facebook SDK (sign-in, app events, app invites): no Facebook service is reached from here. */
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/** There is no Facebook sign-in here: every log-in ends as cancelled by the player. */
public class LoginManager {
	private static final LoginManager INSTANCE = new LoginManager();
	private FacebookCallback<LoginResult> mCallback;

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		// The manager is ignored.
		mCallback = callback;
	}

	/** Nobody is signed in here: nothing to forget. */
	public void logOut() {
	}

	/**
	 * Cancels at once, inside this call, without opening any sign-in screen.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		if (mCallback != null) {
			mCallback.onCancel();
		}
	}
}
