package com.bridara.bridara.casual;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects a shake from a 3-axis sensor by high-pass filtering the change in acceleration
 * magnitude.
 */
public class SensorWakeUpListener implements SensorEventListener{

	private OnShakeListener mListener;

	private float mAccel; // acceleration apart from gravity
	private float mAccelCurrent = SensorManager.GRAVITY_EARTH; // current acceleration including gravity
	private float mAccelLast = SensorManager.GRAVITY_EARTH; // last acceleration including gravity

	public SensorWakeUpListener(OnShakeListener l){
		mListener = l;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The first event uses standard gravity as its previous magnitude, matching a resting device.
		mAccelLast = mAccelCurrent;
		mAccelCurrent = (float) Math.sqrt((double) (x * x + y * y + z * z));
		float delta = mAccelCurrent - mAccelLast;
		mAccel = mAccel * 0.9f + delta; // perform low-cut filter

		// The threshold 5 is in sensor units. The callback fires on every event while the filtered
		// value stays above it, not once per shake.
		if(mAccel > 5f){
			mListener.onShake();

		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
