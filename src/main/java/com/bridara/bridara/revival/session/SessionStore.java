package com.bridara.bridara.revival.session;

import com.bridara.bridara.core.User;
import com.bridara.mobblescommon.UserService;

/** The signed-in player of the newer screens: the game's own user. */
public class SessionStore implements UserService {

	/** Signed in: the player has an account (signed up or signed in). */
	public boolean isLoggedIn() {
		return User.mSignedUp;
	}

	public User getUser() {
		return new User();
	}
}
