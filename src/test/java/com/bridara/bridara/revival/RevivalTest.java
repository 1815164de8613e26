/*
 * Runs the app's revival features under Robolectric against a local GameServer, which setUp starts
 * on the port named by R.integer.server_port after Device.prepare, and which tearDown stops. The
 * privacy tests check GdprActivity's list of categories, that a switch choice outlives the
 * activity that made it, and that the list is hidden for users under 13. The music test ties the
 * player in Device.revivalService to the activity's pause and resume. The keep-alive test checks
 * that the server hears from the device only once User.mSignedUp is true. User's flags are static
 * and shared across tests, so the tests that read them set them first.
 */
package com.bridara.bridara.revival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.bridara.bridara.Device;
import com.bridara.bridara.R;
import com.bridara.bridara.core.User;
import com.bridara.bridara.revival.gdpr.GdprActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.GameServer;

/** The newer version's base: its music service, its keep-alive and the privacy screen. */
@RunWith(RobolectricTestRunner.class)
public class RevivalTest {
	private GameServer mServer;

	@Before
	public void setUp() throws Exception {
		Device.prepare();
		mServer = GameServer.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port));
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Finds switch1 inside the row at index of terms_list; getChildAt gives null past the last
	 * row, so a bad index ends in a NullPointerException rather than a failed assertion.
	 */
	private static Switch categorySwitch(GdprActivity activity, int index) {
		return (Switch) ((LinearLayout) activity.findViewById(R.id.terms_list)).getChildAt(index).findViewById(R.id.switch1);
	}

	@Test
	public void thePrivacyScreenListsItsCategoriesAndKeepsASwitchTurnedOff() {
		User.mIsOver13 = true;
		ActivityController<GdprActivity> controller = Robolectric.buildActivity(GdprActivity.class).setup();
		LinearLayout list = controller.get().findViewById(R.id.terms_list);
		String texts = Device.texts(list);
		assertTrue(texts, texts.contains("Location") && texts.contains("Analytics") && texts.contains("Crash reports"));
		assertTrue(texts, texts.contains("GameAnalytics") && texts.contains("https://www.freshworks.com/terms/"));
		// Row 0 shows no switch at all, while row 1's switch starts on.
		assertEquals(View.GONE, categorySwitch(controller.get(), 0).getVisibility());
		assertTrue(categorySwitch(controller.get(), 1).isChecked());

		// Turning row 1 off, destroying the activity and building a new one checks that the choice
		// is kept across instances, while row 2 keeps its default of on.
		categorySwitch(controller.get(), 1).performClick();
		controller.pause().stop().destroy();

		GdprActivity again = Robolectric.buildActivity(GdprActivity.class).setup().get();
		assertFalse(categorySwitch(again, 1).isChecked());
		assertTrue(categorySwitch(again, 2).isChecked());
	}

	@Test
	public void underThirteenThePrivacyChoicesAreHidden() {
		User.mIsOver13 = false;
		GdprActivity activity = Robolectric.buildActivity(GdprActivity.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.terms_list).getVisibility());
	}

	@Test
	public void theMusicPlaysWithTheScreenAndPausesWithIt() {
		ActivityController<GdprActivity> controller = Robolectric.buildActivity(GdprActivity.class).setup();
		// The player is checked only after the main looper has run the tasks posted during setup.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Device.revivalService.music.mediaPlayer.isPlaying());

		controller.pause();
		assertFalse(Device.revivalService.music.mediaPlayer.isPlaying());
		controller.resume();
		assertTrue(Device.revivalService.music.mediaPlayer.isPlaying());
	}

	@Test
	public void theKeepAliveReachesTheServerOnlyWhileSignedIn() throws Exception {
		User.mSignedUp = false;
		Device.prepare();
		// With signing up off, two seconds pass and the server must still report 0 for this UUID.
		Thread.sleep(2000);
		assertEquals(0, mServer.lastSeen(User.mUuid));

		User.mSignedUp = true;
		Device.prepare();
		// After signing up and preparing again, Device.idleUntil must return true once the
		// server's last-seen value for the UUID turns positive.
		assertTrue(Device.idleUntil(50, () -> mServer.lastSeen(User.mUuid) > 0));
	}
}
