package com.bridara.bridara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ViewFlipper;

import com.bridara.bridara.core.User;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		Device.prepare();
	}

	private static void idle(int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static Dialog popup() {
		return Play.Run.popup();
	}

	private static ActivityController<SplashActivity> startSplash() throws InterruptedException {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		idle(3);
		return splash;
	}

	/**
	 * Answers the age popup (the picker's default date is over 13) and returns the terms popup. On
	 * some first runs (an A/B test) the loading intro plays first, for about 18 s.
	 */
	private static Dialog answerAge() throws InterruptedException {
		for (int i = 0; i < 30 && (popup() == null || popup().findViewById(R.id.activate) == null); i++) {
			idle(1);
		}
		popup().findViewById(R.id.activate).performClick();
		idle(1);
		Dialog terms = popup();
		assertTrue(terms.findViewById(R.id.checkbox) != null);
		return terms;
	}

	@Test
	public void aFreshInstallGoesThroughTheAgeAndTheTermsToHomeWithTheArchivesPets() throws Exception {
		ActivityController<SplashActivity> splash = startSplash();
		// The archive is unpacked on a thread of its own.
		for (int i = 0; i < 100 && RalrerixApplication.getInstance().getBridara().size() < 2; i++) {
			idle(1);
		}
		assertEquals(2, RalrerixApplication.getInstance().getBridara().size());

		Dialog terms = answerAge();
		assertTrue(User.mIsOver13);
		terms.findViewById(R.id.checkbox).performClick();
		terms.findViewById(R.id.agree).performClick();
		idle(1);

		assertTrue(splash.get().isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeActivity2.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void decliningTheTermsQuits() throws Exception {
		ActivityController<SplashActivity> splash = startSplash();
		answerAge().cancel();
		idle(1);

		assertTrue(splash.get().isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aLaterStartGoesStraightHome() throws Exception {
		// As after a first start: the archive is unpacked and the terms are accepted.
		RalrerixApplication.mPrefs.edit().putBoolean("archiveUnzipped", true).putBoolean("askedDisclaimer", true).commit();
		ActivityController<SplashActivity> splash = startSplash();

		assertNull(popup());
		assertTrue(splash.get().isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeActivity2.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void theIntroShowsItsThreeScreensThenHome() throws Exception {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) intro.findViewById(R.id.flipperintro);
		View first = flipper.getCurrentView();
		idle(6);
		View second = flipper.getCurrentView();
		idle(5);
		View third = flipper.getCurrentView();
		assertTrue(first != second && second != third && first != third);
		assertFalse(RalrerixApplication.mPrefs.getBoolean("introDone", false));

		idle(5);
		assertTrue(RalrerixApplication.mPrefs.getBoolean("introDone", false));
		assertTrue(intro.isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeActivity2.class.getName(), next.getComponent().getClassName());
	}
}
