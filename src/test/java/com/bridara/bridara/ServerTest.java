/*
 * Robolectric tests of three server exchanges: the home screen's daily reward popup and its
 * once-a-day crediting, RalrerixDownloader fetching a pet kind's descriptor and picture into local
 * storage, and a download for a kind the server refuses. A GameServer is started on the app's
 * configured port before each test and stopped after it. rewardPopup and download wait on
 * Device.idleUntil for the popup or the listener callback.
 */
package com.bridara.bridara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.util.RalrerixDownloader;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameServer;

/** The app against the stand-in game server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

	private GameServer mServer;

	@Before
	public void setUp() throws Exception {
		Device.prepare();
		mServer = GameServer.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port));
		RalrerixApplication.mPrefs.edit().putBoolean("introDone", true).commit();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private static Dialog rewardPopup() throws Exception {
		Device.idleUntil(100, () -> Device.popup() != null);
		Dialog d = Device.popup();
		// Returns the popup only when it has the reward button, otherwise null. The callers
		// dereference the result, so any other popup fails the test.
		return d != null && d.findViewById(R.id.getRewardButton) != null ? d : null;
	}

	@Test
	public void theHomeScreensDailyRewardCreditsTheWalletOnceADay() throws Exception {
		int before = Wallet.getInstance().getAmountCristal();
		// Closed with back: nothing is credited, and home offers it again.
		Robolectric.buildActivity(HomeActivity2.class).setup();
		// Cancelling works like back and credits nothing, so the next home screen offers the
		// reward again.
		rewardPopup().cancel();
		assertEquals(before, Wallet.getInstance().getAmountCristal());
		Robolectric.buildActivity(HomeActivity2.class).setup();
		Dialog popup = rewardPopup();
		popup.findViewById(R.id.getRewardButton).performClick();
		// Each claim adds 10 crystals, so a second claim a day later brings the total to before +
		// 20.
		assertEquals(before + 10, Wallet.getInstance().getAmountCristal());

		// The same day: no reward.
		Robolectric.buildActivity(HomeActivity2.class).setup();
		// The condition is always false, so the wait runs for its whole length and a late popup
		// would still appear before the check.
		Device.idleUntil(100, () -> false);
		assertNull(Device.popup());
		assertEquals(before + 10, Wallet.getInstance().getAmountCristal());

		// A day later.
		RalrerixApplication.mPrefs.edit().putLong("lastTimeDailyRewardCheck", System.currentTimeMillis() - 25 * 60 * 60 * 1000L).commit();
		Robolectric.buildActivity(HomeActivity2.class).setup();
		rewardPopup().findViewById(R.id.getRewardButton).performClick();
		assertEquals(before + 20, Wallet.getInstance().getAmountCristal());
	}

	private static List<Ralrerix> download(int kindId) throws Exception {
		// The listener collects each pet that is delivered and ignores progress. If no pet arrives
		// within the wait, the list comes back empty, which the refused-request test relies on.
		final List<Ralrerix> got = new ArrayList<>();
		new RalrerixDownloader(RuntimeEnvironment.getApplication(), RalrerixApplication.getInstance().getImageCache(), kindId,
				new RalrerixDownloader.RalrerixDownloadListener() {
					@Override
					public void onRalrerixDownloaded(Ralrerix m) {
						got.add(m);
					}

					@Override
					public void onProgress(float percentage) {
					}
				}).start();
		Device.idleUntil(100, () -> !got.isEmpty());
		return got;
	}

	@Test
	public void aPetKindsDescriptorAndPictureAreFetchedAndStoredOnFirstNeed() throws Exception {
		// A free room for it, as the first start makes them.
		Device.freeRoom();
		String posing = Ralrerix.posing(5, 1, 0, 0);
		// Before the download, the cache has no picture on disk under the key Ralrerix.posing
		// gives for kind 5.
		assertFalse(RalrerixApplication.getInstance().getImageCache().hasBmpOnDisk(posing));

		List<Ralrerix> got = download(5);

		assertEquals(1, got.size());
		assertEquals(5, got.get(0).mKindId);
		// loadBridara reloads the pets from storage, so the lookup by kind finds what the download
		// saved.
		RalrerixApplication.getInstance().loadBridara();
		assertNotNull(RalrerixApplication.getInstance().getRalrerixByKindId(5));
		assertTrue(RalrerixApplication.getInstance().getImageCache().hasBmpOnDisk(posing));
		assertNotNull(RalrerixApplication.getInstance().getImageCache().getBitmap(posing));
	}

	@Test
	public void aRequestTheServerRefusesLeavesLocalStateAsItWas() throws Exception {
		// A free room, where an accepted pet would come.
		Device.freeRoom();
		int pets = Ralrerix.Helper.getMyBridara(RuntimeEnvironment.getApplication()).size();

		// The server does not know kind 999, so the listener is never called and the number of
		// stored pets must stay the same.
		assertTrue(download(999).isEmpty());

		assertEquals(pets, Ralrerix.Helper.getMyBridara(RuntimeEnvironment.getApplication()).size());
	}
}
