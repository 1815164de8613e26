/*
 * A Kotlin-style companion written in Java, called as Validator.Companion.isValidPassword(...). A
 * single space passes, because only null and empty are refused.
 */
package com.bridara.mobblescommon.validation;

/** The account's rules, as the game's sign-up (SignupPopup) checks them. */
public final class Validator {
	public static final Companion Companion = new Companion();

	public static final class Companion {

		/** A password is not empty (the sign-up form refuses only an empty one). */
		public boolean isValidPassword(String password) {
			return password != null && !password.isEmpty();
		}
	}
}
