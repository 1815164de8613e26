/*
 * Checks BlockingActivity in two ways. Built directly, it shows its timeLeft extra as hours,
 * minutes and seconds in the back_from_the_future text. HomeActivity2 finishes and opens it, with
 * a timeLeft of its own, when the stored lastModif time lies ahead of the clock.
 */
package com.bridara.bridara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlockingActivityTest {

	@Test
	public void showsTheTimeLeftInHoursMinutesAndSeconds() {
		// A day, an hour, a minute and a second: the hours go past 24.
		long timeLeft = ((25L * 60 + 1) * 60 + 1) * 1000;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlockingActivity.class).putExtra("timeLeft", timeLeft);
		BlockingActivity activity = Robolectric.buildActivity(BlockingActivity.class, intent).setup().get();

		// The message is read from the first child of the content view.
		String shown = ((TextView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
		assertEquals(activity.getString(R.string.back_from_the_future, "25h 1m 1s"), shown);
	}

	@Test
	public void aClockSetBackOpensTheBlockingScreen() throws Exception {
		Device.prepare();
		RalrerixApplication.mPrefs.edit().putBoolean("introDone", true)
				.putLong("lastModif", System.currentTimeMillis() + 2 * 60 * 60 * 1000L).commit();
		HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();

		assertTrue(home.isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BlockingActivity.class.getName(), next.getComponent().getClassName());
		long timeLeft = next.getLongExtra("timeLeft", 0);
		// lastModif lies two hours ahead, so the time left is at most two hours; the lower bound
		// of one hour leaves room for the time the setup takes.
		assertTrue(timeLeft > 60 * 60 * 1000L && timeLeft <= 2 * 60 * 60 * 1000L);
	}
}
