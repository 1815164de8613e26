/*
 * Answers from the user's mIsOver13 flag alone, through one shared instance.
 */
package app.core.privacy;

import com.bridara.bridara.core.User;

/** Whether the privacy terms are the player's own choice: from 13, as the age popup answered. */
public final class TermsChecker {
	public static final TermsChecker INSTANCE = new TermsChecker();

	public boolean isApplicable(User user) {
		return user.mIsOver13;
	}
}
