/*
 * Hands the check to SignupPopup.isValidUsername, so signup and the newer screens accept the same
 * names.
 */
package app.core.validation;

import com.bridara.bridara.social.SignupPopup;

/** A player's name, by the game's rule (SignupPopup). */
public final class UsernameValidator {

	public static boolean isValid(String username) {
		return SignupPopup.isValidUsername(username);
	}
}
