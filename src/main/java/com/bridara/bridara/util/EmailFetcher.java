/*
 * Looks up the device accounts through AccountManager and returns the first name that matches the
 * platform's e-mail pattern.
 */
package com.bridara.bridara.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

/**
 * Finds the player's e-mail address among the device's accounts.
 */
public class EmailFetcher {

	/** The first account name that is an e-mail address, or null. */
	public static String getEmail(Context context) {
		for (Account account : AccountManager.get(context).getAccounts()) {
			// Account names that are not addresses are skipped; with none left, the result is
			// null.
			if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
				return account.name;
			}
		}
		return null;
	}
}
