package com.bridara.bridara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;

import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.RalrerixSet;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The device's part, for the start and the tests. */
public class Device {

	/**
	 * The storage is mounted, and MActivity's bindService reaches the app's own BackgroundService.
	 * Robolectric keeps static fields from one test to the next: the ones that live for a process
	 * start again as in a new process.
	 */
	public static void prepare() throws Exception {
		clear(SplashActivity.class, "mHasStartedZiptask", false);
		clear(Ralrerix.class, "mData", null);
		clear(RalrerixSet.class, "mData", null);
		MActivity.mCounterTotalActivities = 0;
		MActivity.killApp = false;
		sLocation = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), BackgroundService.class), service.onBind(null));
	}

	/** Lets the app's timers run, 100 ms of its clock per 20 ms of real time (its threads run meanwhile). */
	public static void idle(int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static android.location.Location sLocation;

	/** The GPS gives its place again, as a fresh fix (after a screen asked for it), once one was set. */
	public static void fix() {
		if (sLocation != null) {
			locate(sLocation.getLatitude(), sLocation.getLongitude());
		}
	}

	/** Puts the device at this place: location allowed, GPS on, a fresh fix. */
	public static void locate(double lat, double lon) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		android.location.LocationManager lm = (android.location.LocationManager)
				RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
		sLocation = l;
	}

	/** A finger put down at (x, y) of the view and lifted there. */
	public static void touch(android.view.View v, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		for (int action : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP }) {
			android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t, action, x, y, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** The popup on top, if one is open. */
	public static Dialog popup() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	private static void clear(Class<?> c, String field, Object value) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}
}
