/*
 * Robolectric tests of the friends list, a friend's profile, trades, the trade center, posted
 * deals and an incoming push, against a GameServer that already knows the player Pipkin. Screens
 * are chained as the app chains them: next() reads the intent an activity started from its shadow
 * and builds the target with that intent, so its extras carry over. petsInRooms sets up rooms and
 * hatched pets. The tapRow, tapInPopup and popupTexts helpers find views by their shown text. owns
 * checks whether a pet with a given uuid is still stored locally.
 */
package com.bridara.bridara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.social.FriendProfileActivity;
import com.bridara.bridara.social.FriendsActivity;
import com.bridara.bridara.social.MultiTradeActivity;
import com.bridara.bridara.social.trades.MyDealsActivity;
import com.bridara.bridara.social.trades.PendingRequestsActivity;
import com.bridara.bridara.social.trades.TradeCenterActivity;
import com.bridara.bridara.social.trades.TransferActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameServer;

/** Friends, trades and deals against the stand-in server and its player Pipkin; push notifications. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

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

	/** Four rooms, and a pet of each of these kinds from the server in the first ones. */
	private static void petsInRooms(int... kindIds) throws Exception {
		// Four unlocked rooms, with kind ids 17 to 20, so up to four pets have somewhere to go.
		for (int i = 0; i < 4; i++) {
			Wallpaper room = new Wallpaper();
			room.kindId = 17 + i;
			room.unlocked = true;
			Wallpaper.add(RuntimeEnvironment.getApplication(), room);
		}
		for (int kindId : kindIds) {
			Device.pet(kindId);
		}
		// Hatched.
		for (Ralrerix m : Ralrerix.Helper.getMyBridara(RuntimeEnvironment.getApplication())) {
			// State 1 is set and stored with update(). loadBridara then reloads the in-memory
			// list, so getRalrerixByKindId sees the pets.
			m.setState(1);
			m.update(RuntimeEnvironment.getApplication());
		}
		RalrerixApplication.getInstance().loadBridara();
	}

	private static void tapInPopup(String text) throws Exception {
		// Waits up to 60 idle steps until a popup shows the text, then clicks it. One more step
		// lets the click's effects run before the caller checks them.
		Device.idleUntil(60, () -> Device.popup() != null && Device.withText(Device.popup().getWindow().getDecorView(), text) != null);
		Device.withText(Device.popup().getWindow().getDecorView(), text).performClick();
		Device.idle(1);
	}

	/**
	 * Reads all text in the current popup; a popup must be showing.
	 */
	private static String popupTexts() {
		return Device.texts(Device.popup().getWindow().getDecorView());
	}

	/** Taps the row of the list that shows this text. */
	private static void tapRow(ListView list, String text) {
		// Builds every row fresh through getView rather than reading the laid-out children, so
		// rows off screen are found too. When no row matches, the error lists the row count and
		// every row's text.
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			if (row != null && Device.withText(row, text) != null) {
				row.performClick();
				return;
			}
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			if (row != null) sb.append(Device.texts(row));
		}
		throw new AssertionError("no row " + text + " in " + a.getCount() + ": " + sb);
	}

	/**
	 * Drains the started intents until one targets c; the skipped ones are consumed and lost to
	 * later calls. Builds c from the matching intent, then idles two steps so its first requests
	 * can answer.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> c) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		while (i != null && !i.getComponent().getClassName().equals(c.getName())) {
			i = shadowOf(from).getNextStartedActivity();
		}
		assertNotNull("started " + c.getSimpleName(), i);
		T a = Robolectric.buildActivity(c, i).setup().get();
		Device.idle(2);
		return a;
	}

	/** Pipkin added as a friend from the friends list (Pipkin accepts). */
	public static FriendsActivity addPipkin() throws Exception {
		// Opens the friends list, types the name in the add dialog and idles long enough for the
		// server's acceptance. Returns the list activity so callers can open the friend from it.
		FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		Device.idle(2);
		friends.findViewById(R.id.friendsAdd).performClick();
		Device.idle(1);
		Dialog add = Device.popup();
		((EditText) add.findViewById(R.id.friendsAddPopupText)).setText("Pipkin");
		add.findViewById(R.id.friendsAddPopupAddButton).performClick();
		Device.idle(3);
		return friends;
	}

	private static boolean owns(String uuid) {
		for (Ralrerix m : Ralrerix.Helper.getMyBridara(RuntimeEnvironment.getApplication())) {
			if (m.mUuid.equals(uuid)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aFriendAddedByUsernameShowsInTheListAndAnUnknownNameIsRefused() throws Exception {
		FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		Device.idle(2);
		// A search typed first also holds the friends that come later.
		((EditText) friends.findViewById(R.id.searchBar)).setText("Pip");
		Device.idle(1);
		friends.findViewById(R.id.friendsAdd).performClick();
		Device.idle(1);
		Dialog add = Device.popup();
		((EditText) add.findViewById(R.id.friendsAddPopupText)).setText("Nobody");
		add.findViewById(R.id.friendsAddPopupAddButton).performClick();
		Device.idle(3);
		assertTrue(popupTexts().contains(friends.getString(R.string.friendslist_invite_user_doesnt_exist)));
		Device.popup().dismiss();

		((EditText) add.findViewById(R.id.friendsAddPopupText)).setText("Pipkin");
		add.findViewById(R.id.friendsAddPopupAddButton).performClick();
		Device.idle(3);

		ListView list = (ListView) friends.findViewById(R.id.listEmails);
		// The list is visible with Pipkin, because the "Pip" search typed before the friend
		// existed still matches the name.
		assertEquals(View.VISIBLE, list.getVisibility());
		tapRow(list, "Pipkin");
		FriendProfileActivity profile = next(friends, FriendProfileActivity.class);
		assertEquals("Pipkin", ((TextView) profile.findViewById(R.id.friendProfileName)).getText().toString());
		// The pet count on the profile comes from the server's data for this player.
		assertEquals("3 RALRERIXS", ((TextView) profile.findViewById(R.id.friendProfileNbBridara)).getText().toString());
	}

	@Test
	public void aTradeAcceptedMovesThePetsBothWays() throws Exception {
		petsInRooms(25);
		FriendsActivity friends = addPipkin();
		tapRow((ListView) friends.findViewById(R.id.listEmails), "Pipkin");
		FriendProfileActivity profile = next(friends, FriendProfileActivity.class);
		profile.findViewById(R.id.button1).performClick();
		// The uuid of the kind-25 pet is kept to check later when it leaves.
		String mine = RalrerixApplication.getInstance().getRalrerixByKindId(25).mUuid;
		MultiTradeActivity trade = next(profile, MultiTradeActivity.class);
		// Trade lists show names in upper case.
		tapRow((ListView) trade.findViewById(R.id.myList), "SPROUT");
		tapRow((ListView) trade.findViewById(R.id.friendList), "BOLT");
		trade.findViewById(R.id.buttonTrade).performClick();
		tapInPopup(trade.getString(R.string.friendprofile_trade_button));
		Device.idle(3);
		assertTrue(popupTexts().contains(trade.getString(R.string.friendprofile_trade_request_text_sucessful)));
		// A sent request moves nothing; the pet only leaves when the trade is received.
		assertTrue("not given before it is received", owns(mine));

		// Pipkin accepted: the trade waits in the inbox, to be received.
		PendingRequestsActivity inbox = Robolectric.buildActivity(PendingRequestsActivity.class).setup().get();
		Device.idle(3);
		ListView trades = (ListView) inbox.findViewById(R.id.listTrades);
		assertEquals(1, trades.getAdapter().getCount());
		View row = trades.getAdapter().getView(0, null, trades);
		// The row is built fresh by getView, and its main button carries the listener that
		// receives the trade.
		row.findViewById(R.id.mainButton).performClick();
		Device.idle(3);
		TransferActivity transfer = next(inbox, TransferActivity.class);
		// The transfer needs several idle steps before both pets have moved.
		Device.idle(10);

		// The kind-25 pet is gone and a kind-5 pet has arrived.
		assertFalse(owns(mine));
		assertNotNull(RalrerixApplication.getInstance().getRalrerixByKindId(5));
		// Back asks each time: no stays, yes leaves.
		transfer.onBackPressed();
		// Each back press asks again: "no" keeps the transfer screen open, and "yes" finishes it.
		tapInPopup(transfer.getString(R.string.no));
		assertFalse(transfer.isFinishing());
		transfer.onBackPressed();
		tapInPopup(transfer.getString(R.string.yes));
		assertTrue(transfer.isFinishing());
	}

	@Test
	public void theTradeCentersDealAcceptedMovesThePets() throws Exception {
		petsInRooms(5);
		String mine = RalrerixApplication.getInstance().getRalrerixByKindId(5).mUuid;
		TradeCenterActivity center = Robolectric.buildActivity(TradeCenterActivity.class).setup().get();
		Device.idle(3);
		ListView deals = (ListView) center.findViewById(R.id.tradecenterList);
		// The server offers exactly one deal.
		assertEquals(1, deals.getAdapter().getCount());
		tapRow(deals, "Pipkin");
		tapInPopup(center.getString(R.string.tradecenter_accept_deal));
		Device.idle(3);
		TransferActivity transfer = next(center, TransferActivity.class);
		Device.idle(10);
		// The OK button is shown only once the transfer has run.
		assertTrue(transfer.findViewById(R.id.transfertButtonOk).isShown());

		assertFalse(owns(mine));
		assertNotNull(RalrerixApplication.getInstance().getRalrerixByKindId(2));
		// No deal left: the trade center says so.
		TextView none = (TextView) Robolectric.buildActivity(TradeCenterActivity.class).setup().get().findViewById(android.R.id.empty);
		// A new trade center is built. With the deal taken, its empty view shows the "No deals to
		// show" text.
		Device.idle(3);
		assertTrue(none.isShown());
		assertEquals("No deals to show", none.getText().toString());
	}

	/** Posts a deal of my Sprout for a Bolt of level 2 from my deals, with this button. */
	private static void postDeal(MyDealsActivity deals, int button) throws Exception {
		// The button picks which deal slot is used. The flow is: pick both pets, set level 2 in
		// the number-picker popup, confirm, send, then dismiss the "offer posted" popup, after
		// which the post screen finishes.
		deals.findViewById(button).performClick();
		MultiTradeActivity post = next(deals, MultiTradeActivity.class);
		tapRow((ListView) post.findViewById(R.id.myList), "SPROUT");
		tapRow((ListView) post.findViewById(R.id.friendList), "BOLT");
		Device.idle(1);
		((android.widget.NumberPicker) Device.popup().findViewById(R.id.numberPicker)).setValue(2);
		tapInPopup(post.getString(R.string.OK));
		post.findViewById(R.id.buttonTrade).performClick();
		tapInPopup(post.getString(R.string.friendprofile_trade_button));
		Device.idle(3);
		// On failure, the message shows everything the popup held.
		assertTrue(popupTexts(), popupTexts().contains(post.getString(R.string.tradecenter_offer_posted)));
		tapInPopup(post.getString(R.string.OK));
		assertTrue(post.isFinishing());
	}

	@Test
	public void aDealPostedChargesItsPriceOnceAndShowsInMyDeals() throws Exception {
		petsInRooms(25);
		Wallet.getInstance().setCristal(70);
		Wallet.getInstance().setMobbDolls(15);
		org.robolectric.android.controller.ActivityController<MyDealsActivity> c = Robolectric.buildActivity(MyDealsActivity.class).setup();
		Device.idle(3);
		MyDealsActivity deals = c.get();
		// Holds one child per posted deal; it starts empty.
		ViewGroup list = (ViewGroup) deals.findViewById(R.id.deal1Layout);
		assertEquals(0, list.getChildCount());

		postDeal(deals, R.id.postDeal2);
		// The pause and resume are what bring the new deal into the list and the wallet up to date
		// before the checks.
		c.pause().resume();
		Device.idle(3);
		// The first deal costs crystals: 70 - 50 = 20, with mobbdollars untouched at 15.
		assertEquals(20, Wallet.getInstance().getAmountCristal());
		assertEquals(15, Wallet.getInstance().getAmountMobbDolls());
		assertEquals(1, list.getChildCount());

		// One deal for crystals at a time; one more is paid in mobbdollars.
		postDeal(deals, R.id.postDeal1);
		c.pause().resume();
		Device.idle(3);
		assertEquals(20, Wallet.getInstance().getAmountCristal());
		// The second deal is paid in mobbdollars, 15 - 10 = 5, and crystals stay at 20.
		assertEquals(5, Wallet.getInstance().getAmountMobbDolls());
		assertEquals(2, list.getChildCount());
	}

	@Test
	public void aFightPushPostsANotificationThatOpensTheFight() throws Exception {
		com.bridara.bridara.core.User.mGCMId = "gcm-id";
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Setting the package keeps the broadcast inside the app.
		push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		push.putExtra("notifId", "7");
		push.putExtra("msg", "Pipkin wants to fight");
		push.putExtra("fightId", "42");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		Device.idle(1);

		android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		List<android.app.Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.inbox_fight_requests),
				shadowOf(posted.get(0)).getContentTitle().toString());
		// Recovers the intent wrapped in the notification's PendingIntent.
		Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(com.bridara.bridara.fight.FightRepondActivity.class.getName(), opens.getComponent().getClassName());
		// The "42" sent as a string arrives as the int 42; a missing extra would read as the
		// default 0.
		assertEquals(42, opens.getIntExtra("fightId", 0));
	}
}
