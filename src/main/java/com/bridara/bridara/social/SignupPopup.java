package com.bridara.bridara.social;

/**
 * The sign-up form.
 */
public class SignupPopup {

	/** A username is 3 to 16 letters, digits or underscores. */
	public static boolean isValidUsername(String username) {
		return username.matches("[A-Za-z0-9_]{3,16}");
	}
}
