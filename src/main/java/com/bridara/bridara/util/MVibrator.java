/*
 * Wraps a system Vibrator and reads the VIBRATIONS_ON flag at every call, so a change in the
 * settings applies to the next vibration.
 */
package com.bridara.bridara.util;

import android.os.Vibrator;

import com.bridara.bridara.RalrerixSettings;

/**
 * Vibrates only when the vibrations are on in the settings.
 */
public class MVibrator {

	private Vibrator mVibrator;

	public MVibrator(Vibrator vibrator) {
		mVibrator = vibrator;
	}

	@SuppressWarnings("deprecation")
	public void vibrate(long ms) {
		if (RalrerixSettings.VIBRATIONS_ON)
			mVibrator.vibrate(ms);
	}
}
