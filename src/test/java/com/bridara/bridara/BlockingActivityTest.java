package com.bridara.bridara;

import static org.junit.Assert.assertEquals;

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

		String shown = ((TextView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
		assertEquals(activity.getString(R.string.back_from_the_future, "25h 1m 1s"), shown);
	}
}
