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
