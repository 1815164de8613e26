// Stand-in for the Mobihelp support SDK's settings: the player's name, email and support account,
// kept in the SDK's own preferences.
package com.ralrolor.mobihelp.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserSettings {
	private final SharedPreferences mPrefs;

	public UserSettings(Context context) {
		mPrefs = context.getSharedPreferences("mobihelp", Context.MODE_PRIVATE);
	}

	public String getString(String key, String defaultValue) {
		return mPrefs.getString(key, defaultValue);
	}

	public String getAccountId() {
		return mPrefs.getString("ACCOUNT_ID", "");
	}

	public boolean isAccountSuspended() {
		return mPrefs.getBoolean("ACCOUNT_SUSPENDED", false);
	}

	public String getUserName() {
		return mPrefs.getString("USER_NAME", "");
	}

	public void setUserName(String name) {
		mPrefs.edit().putString("USER_NAME", name).commit();
	}

	public String getUserEmail() {
		return mPrefs.getString("USER_EMAIL", "");
	}

	public void setUserEmail(String email) {
		mPrefs.edit().putString("USER_EMAIL", email).commit();
	}
}
