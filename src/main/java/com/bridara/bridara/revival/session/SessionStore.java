/*
 * Exposes the game's own static user state and pet list through the shared UserService interface.
 */
package com.bridara.bridara.revival.session;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.User;
import com.bridara.mobblescommon.UserService;
import com.bridara.mobblescommon.core.RalrerixV2;

import java.util.ArrayList;
import java.util.List;

/** The signed-in player of the newer screens: the game's own user. */
public class SessionStore implements UserService {

	/** Signed in: the player has an account (signed up or signed in). */
	public boolean isLoggedIn() {
		// Read from a static flag, so every instance gives the same answer.
		return User.mSignedUp;
	}

	@Override
	public List<RalrerixV2> getBridara() {
		List<RalrerixV2> bridara = new ArrayList<>();
		ArrayList<Ralrerix> mine = RalrerixApplication.getInstance().getBridara();
		// Holds the lock of the application's list while copying, so code that also locks on that
		// list cannot change it mid-loop. The caller gets a fresh list of RalrerixV2 wrappers.
		synchronized (mine) {
			for (Ralrerix ralrerix : mine) {
				bridara.add(new RalrerixV2(ralrerix));
			}
		}
		return bridara;
	}

	public User getUser() {
		return new User();
	}
}
