/*
 * Drives the daily tasks screen under Robolectric against a game server started on the app's
 * configured port for each test. The first test checks that both tasks start unticked and that the
 * claim is refused. It then completes one task by buying an egg in the shop and the other by
 * adding a friend, reopens the screen, claims through its button and checks that the server
 * refuses a second claim. The second test starts with the server down to reach the error dialog,
 * then restarts it so the dialog's OK can reload.
 */
package com.bridara.bridara.revival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bridara.bridara.Device;
import com.bridara.bridara.R;
import com.bridara.bridara.SocialTest;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.RalrerixSettings;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.revival.dailytasks.DailyTasksActivity;
import com.bridara.bridara.shop.ItemShoppable;
import com.bridara.bridara.shop.Shopv3Activity;
import com.bridara.bridara.social.SocialCalls;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

/** The daily tasks screen: the stand-in's tasks done by the game's own actions, the reward claimed once. */
@RunWith(RobolectricTestRunner.class)
public class DailyTasksTest {
	/**
	 * Replaced in the failed-load test, which stops it and starts a new one on the same port;
	 * tearDown stops whichever one is current.
	 */
	private GameServer mServer;

	@Before
	public void setUp() throws Exception {
		Device.prepare();
		mServer = GameServer.start(port());
		// commit writes synchronously, so the flag is in place before any screen below reads the
		// preferences.
		RalrerixApplication.mPrefs.edit().putBoolean("introDone", true).commit();
		// The music off: Robolectric's player doubles a looping sound's events each time it loops.
		RalrerixSettings.BG_ON = false;
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Both setUp and the failed-load test start the server on this port, the one the app's calls
	 * are configured to reach.
	 */
	private static int port() {
		return RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port);
	}

	/** The screen as the system starts it, once its two tabs show. */
	private static DailyTasksActivity open() throws Exception {
		// The screen fills in after its load answers, so open waits for both tabs and the claim
		// button instead of returning straight after setup.
		DailyTasksActivity screen = Robolectric.buildActivity(DailyTasksActivity.class).setup().get();
		TabLayout tabs = screen.findViewById(R.id.tabs);
		Device.idleUntil(30, () -> tabs.getTabCount() == 2 && screen.findViewById(R.id.button_claim_rewards) != null);
		return screen;
	}

	/** The ticks of the day's tasks. */
	private static String ticks(DailyTasksActivity screen) {
		// One character per child, each child expected to be a CheckBox: "x" ticked, "-" not, so
		// two open tasks read "--"; an empty list gives "".
		LinearLayout list = screen.findViewById(R.id.list_dailys);
		String s = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			s += ((CheckBox) list.getChildAt(i)).isChecked() ? "x" : "-";
		}
		return s;
	}

	private static JSONObject claimAgain() throws Exception {
		// A one-element array lets the lambda store the reply; the wait ends on the first non-null
		// answer.
		JSONObject[] answer = new JSONObject[1];
		// Calls the claim directly, not through the screen's button, to see what the server itself
		// answers.
		SocialCalls.claimDailyTasksReward(r -> answer[0] = r).start();
		Device.idleUntil(30, () -> answer[0] != null);
		return answer[0];
	}

	@Test
	public void theTasksAreDoneByTheGamesActionsAndTheirRewardIsClaimedOnce() throws Exception {
		DailyTasksActivity screen = open();
		String texts = Device.texts(screen.getWindow().getDecorView());
		assertTrue(texts, texts.contains("Dailies") && texts.contains("Calendar") && texts.contains("Buy an item in the shop")
				&& texts.contains("Add a friend") && texts.contains("10 crystals"));
		assertEquals("--", ticks(screen));
		assertFalse(screen.findViewById(R.id.button_claim_rewards).isEnabled());
		// Nothing is done yet, so the server answers success 0.
		assertEquals(0, claimAgain().optInt("success"));

		// An egg bought in the shop: the server tells it, the open screen shows the toast.
		Device.freeRoom();
		// 200 crystals locally, then posted so the server's wallet matches before buying.
		Wallet.getInstance().setCristal(200);
		Device.postWallet();
		Shopv3Activity shop = Robolectric.buildActivity(Shopv3Activity.class).setup().get();
		ListView list = shop.findViewById(R.id.shopList);
		Device.idleUntil(100, () -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("Forest egg".equals(((ItemShoppable) list.getAdapter().getItem(i)).getName())) {
				list.performItemClick(null, i, i);
			}
		}
		Device.popup().findViewById(R.id.buyLayout).performClick();
		// The Forest egg costs 5: 200 - 5 = 195 once the purchase is through.
		Device.idleUntil(100, () -> Wallet.getInstance().getAmountCristal() == 195);
		assertEquals("Daily task done: Buy an item in the shop", ShadowToast.getTextOfLatestToast());

		// Pipkin added as a friend.
		SocialTest.addPipkin();

		// Built anew so it reloads the tasks from the server after both actions.
		screen = open();
		assertEquals("xx", ticks(screen));
		assertTrue(screen.findViewById(R.id.button_claim_rewards).isEnabled());
		screen.findViewById(R.id.button_claim_rewards).performClick();
		// The reward is 10 crystals: 195 + 10 = 205.
		Device.idleUntil(30, () -> Wallet.getInstance().getAmountCristal() == 205);
		assertEquals(205, Wallet.getInstance().getAmountCristal());
		assertFalse(screen.findViewById(R.id.button_claim_rewards).isEnabled());
		RecyclerView calendar = screen.findViewById(R.id.list_calendar);
		assertTrue(Device.texts(calendar.getChildAt(0)).contains("Done"));

		// A second claim through the call is refused and the balance stays 205; a freshly opened
		// screen keeps the button disabled too.
		assertEquals(0, claimAgain().optInt("success"));
		assertEquals(205, Wallet.getInstance().getAmountCristal());
		screen = open();
		assertFalse(screen.findViewById(R.id.button_claim_rewards).isEnabled());
	}

	@Test
	public void aFailedLoadShowsTheErrorAndItsOkLoadsAgain() throws Exception {
		// With nothing listening, the screen's load fails and shows the error dialog.
		mServer.stop();
		DailyTasksActivity screen = Robolectric.buildActivity(DailyTasksActivity.class).setup().get();
		Device.idleUntil(30, () -> Device.popup() != null);
		assertTrue(Device.texts(Device.popup().getWindow().getDecorView()).contains("There was an error, please retry"));

		// Restarted before OK is pressed, since OK loads again and must now succeed.
		mServer = GameServer.start(port());
		((AlertDialog) Device.popup()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TabLayout tabs = screen.findViewById(R.id.tabs);
		assertTrue(Device.idleUntil(30, () -> tabs.getTabCount() == 2));
		// The reload shows both tasks unticked, as on a first open.
		assertEquals("--", ticks(screen));
	}
}
