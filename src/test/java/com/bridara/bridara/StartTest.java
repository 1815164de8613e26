/*
 * Robolectric tests drive the splash screen from a fresh install to the home screen. On that path
 * the bundled archive is unpacked into two pets, the age popup is answered and the terms are
 * accepted. Further tests cover declining the terms, a later start that skips both popups, the
 * archive task's end callback, and the intro's timed screens. Each test starts from
 * Device.prepare(), and the Device helpers move the app forward and read its current popup.
 */
package com.bridara.bridara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ViewFlipper;

import com.bridara.bridara.core.User;
import com.bridara.bridara.util.ListDownloadsListener;
import com.bridara.bridara.util.ZipExtractTask;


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

	/**
	 * setup() runs the splash through create, start and resume, and Device.idle(3) follows before
	 * the controller is returned.
	 */
	private static ActivityController<SplashActivity> startSplash() throws InterruptedException {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		Device.idle(3);
		return splash;
	}

	/**
	 * Answers the age popup (the picker's default date is over 13) and returns the terms popup. On
	 * some first runs (an A/B test) the loading intro plays first, for about 18 s.
	 */
	private static Dialog answerAge() throws InterruptedException {
		// Polls up to 30 idle steps for a popup that has an activate button. If none appears,
		// Device.popup() is still null and the click below throws.
		for (int i = 0; i < 30 && (Device.popup() == null || Device.popup().findViewById(R.id.activate) == null); i++) {
			Device.idle(1);
		}
		Device.popup().findViewById(R.id.activate).performClick();
		Device.idle(1);
		Dialog terms = Device.popup();
		// The checkbox marks the popup after the click as the terms popup.
		assertTrue(terms.findViewById(R.id.checkbox) != null);
		return terms;
	}

	@Test
	public void aFreshInstallGoesThroughTheAgeAndTheTermsToHomeWithTheArchivesPets() throws Exception {
		ActivityController<SplashActivity> splash = startSplash();
		// The archive is unpacked on a thread of its own.
		for (int i = 0; i < 100 && RalrerixApplication.getInstance().getBridara().size() < 2; i++) {
			Device.idle(1);
		}
		assertEquals(2, RalrerixApplication.getInstance().getBridara().size());

		Dialog terms = answerAge();
		assertTrue(User.mIsOver13);
		// The checkbox is ticked before agree is pressed.
		terms.findViewById(R.id.checkbox).performClick();
		terms.findViewById(R.id.agree).performClick();
		Device.idle(1);

		assertTrue(splash.get().isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeActivity2.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void theArchiveReportsItsEndOnceItsPetsAreSaved() throws Exception {
		// A one-element array lets the anonymous listener store a count the test can read. The
		// starting value of -1 makes the assert fail if the callback never runs.
		final int[] pets = { -1 };
		new ZipExtractTask(RuntimeEnvironment.getApplication(), new ListDownloadsListener() {
			@Override
			public void onProgress(float progress) {
			}

			@Override
			public void onListDownloadsFinished(boolean result) {
				pets[0] = RalrerixApplication.getInstance().getBridara().size();
			}
		}, progress -> { }, RalrerixApplication.getInstance().getImageCache(), R.raw.init_, new Handler(Looper.getMainLooper())).run();
		Device.idle(1);
		assertEquals(2, pets[0]);
	}

	@Test
	public void decliningTheTermsQuits() throws Exception {
		ActivityController<SplashActivity> splash = startSplash();
		// Cancelling the terms popup counts as declining it.
		answerAge().cancel();
		Device.idle(1);

		assertTrue(splash.get().isFinishing());
		// No activity was started, so the splash just finishes instead of moving on.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aLaterStartGoesStraightHome() throws Exception {
		// As after a first start: the archive is unpacked and the terms are accepted.
		RalrerixApplication.mPrefs.edit().putBoolean("archiveUnzipped", true).putBoolean("askedDisclaimer", true).commit();
		ActivityController<SplashActivity> splash = startSplash();

		assertNull(Device.popup());
		assertTrue(splash.get().isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeActivity2.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void theIntroShowsItsThreeScreensThenHome() throws Exception {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) intro.findViewById(R.id.flipperintro);
		View first = flipper.getCurrentView();
		// The steps add up: 6 and then 5 give three distinct views with introDone still false at
		// 11 steps. After 5 more, at 16, it is true and home starts.
		Device.idle(6);
		View second = flipper.getCurrentView();
		Device.idle(5);
		View third = flipper.getCurrentView();
		// Views are compared by reference, so each screen must be a different child of the
		// flipper.
		assertTrue(first != second && second != third && first != third);
		assertFalse(RalrerixApplication.mPrefs.getBoolean("introDone", false));

		Device.idle(5);
		assertTrue(RalrerixApplication.mPrefs.getBoolean("introDone", false));
		assertTrue(intro.isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeActivity2.class.getName(), next.getComponent().getClassName());
	}
}
