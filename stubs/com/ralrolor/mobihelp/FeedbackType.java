// Stand-in for the Mobihelp support SDK: which of the player's name and email a ticket needs.
package com.ralrolor.mobihelp;

public enum FeedbackType {
	ANONYMOUS, NAME_REQUIRED, NAME_AND_EMAIL_REQUIRED
}
