/*
 * Keeps four user on/off options (BG_ON, FX_ON, NOTIF_ON, VIBRATIONS_ON) in static flags backed by
 * RalrerixApplication.mPrefs. init loads them and saveAll writes all four back in one commit.
 * mPrefs must be set before either call.
 */
package com.bridara.bridara;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The list of modifiable options by the user
 */
public class RalrerixSettings {

	public static boolean BG_ON;
	public static boolean FX_ON;
	public static boolean NOTIF_ON;
	public static boolean VIBRATIONS_ON;

	
	public static void saveAll(Context context) {
		SharedPreferences.Editor editor = RalrerixApplication.mPrefs.edit();
		editor.putBoolean("options_bg_on", BG_ON);
		editor.putBoolean("options_fx_on", FX_ON);
		editor.putBoolean("options_notif_on", NOTIF_ON);
		editor.putBoolean("options_vib_on", VIBRATIONS_ON);
		editor.commit();
	}

	/**
	 * Every setting is saved in sharedPreferences
	 */
	public static void init(Context context) {
		SharedPreferences sharedPreferences = RalrerixApplication.mPrefs;

		// A missing key leaves the option on, since every default is true.
		BG_ON = sharedPreferences.getBoolean("options_bg_on", true);
		FX_ON = sharedPreferences.getBoolean("options_fx_on", true);
		NOTIF_ON = sharedPreferences.getBoolean("options_notif_on", true);
		VIBRATIONS_ON = sharedPreferences.getBoolean("options_vib_on", true);
	}
}
