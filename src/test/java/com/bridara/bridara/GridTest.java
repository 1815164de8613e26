/*
 * Tests the pets' grid screen under Robolectric, using the first-run data. Each test extracts the
 * initial archive and waits for its two pets to load. It then opens GridActivity past its
 * tutorial, acts through taps, drags and popup buttons, and checks the pets, rooms and wallet
 * afterward. A pet's cell index is read from its room's order each time rather than fixed, because
 * moves and sorts change it. Popups are picked from the dialogs Robolectric has recorded, by a
 * view id or a text they hold. Tests that need the game server start it on the app's configured
 * port and stop it in a finally block.
 */
package com.bridara.bridara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridara.bridara.casual.RalrerixActivity;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.grid.GridActivity;
import com.bridara.bridara.social.trades.TradeCenterActivity;
import com.bridara.bridara.util.ListDownloadsListener;
import com.bridara.bridara.util.ZipExtractTask;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.GameServer;

/** My pets: the grid of rooms. */
@RunWith(RobolectricTestRunner.class)
public class GridTest {

	/**
	 * The activity opened by openGrid; cell, root and releaseIcon read it, so openGrid must run
	 * before them, and a second openGrid replaces it.
	 */
	private GridActivity mGrid;

	/** The first run's archive: six rooms and the two starter pets (eggs). */
	@Before
	public void setUp() throws Exception {
		Device.prepare();
		// Calling run() does the extraction on this thread; the listener's callbacks are empty
		// because completion is checked by polling the pet list below.
		new ZipExtractTask(RuntimeEnvironment.getApplication(), new ListDownloadsListener() {
			public void onListDownloadsFinished(boolean ok) {
			}

			public void onProgress(float p) {
			}
		}, null, RalrerixApplication.getInstance().getImageCache(), R.raw.init_, new Handler(Looper.getMainLooper())).run();
		// Waits at most 30 idle steps for the two pets, so a slow load still passes while a failed
		// one reaches the assertion below instead of hanging.
		for (int i = 0; i < 30 && pets().size() < 2; i++) {
			Device.idle(1);
		}
		// loadBridara is called only after the wait, so the list the tests read is loaded once the
		// extraction has finished.
		RalrerixApplication.getInstance().loadBridara();
		assertEquals(2, pets().size());
	}

	/**
	 * Reads the application's list on each call, since releasing a pet changes its size between
	 * calls.
	 */
	private static ArrayList<Ralrerix> pets() {
		return RalrerixApplication.getInstance().getBridara();
	}

	/**
	 * Sets each pet's mState to 1 and runs update on it; tests call this before openGrid so the
	 * grid is built from the changed pets.
	 */
	private static void hatch() {
		for (Ralrerix m : pets()) {
			m.mState = 1;
			m.update(RuntimeEnvironment.getApplication());
		}
	}

	/** Opens the grid, past the tutorial of the first visit. */
	private GridActivity openGrid() throws Exception {
		// setup() takes the activity through create, start and resume; the idle step then lets
		// posted work, such as the tutorial popup, appear.
		mGrid = Robolectric.buildActivity(GridActivity.class).setup().get();
		Device.idle(1);
		// The tutorial shows only on a first visit, so a null dialog just means it was already
		// seen; otherwise Next is tapped three times to get past it.
		Dialog tuto = popupWith(R.id.gridTutoNext);
		if (tuto != null) {
			for (int i = 0; i < 3; i++) {
				tuto.findViewById(R.id.gridTutoNext).performClick();
			}
		}
		return mGrid;
	}

	private float[] cell(int index) {
		// getChildAt counts laid-out children from the first visible one, so an index equals a
		// room's order only while the grid is unscrolled.
		return Device.centre(((GridView) mGrid.findViewById(R.id.grid)).getChildAt(index));
	}

	private View root() {
		return mGrid.getWindow().getDecorView();
	}

	private float[] releaseIcon() {
		// The delete icon is the drop target both for releasing a pet and for selling an empty
		// room.
		return Device.centre(mGrid.findViewById(R.id.imgDelete));
	}

	private static Wallpaper roomOf(Ralrerix m) {
		// Finds the room that holds the pet by its id; it returns null once the pet is released,
		// which the release test relies on.
		return Wallpaper.getByRalrerixIdInside(RuntimeEnvironment.getApplication(), m.mId);
	}

	@Test
	public void theGridShowsEachPetInItsRoomAndATapOpensTheRoom() throws Exception {
		openGrid();
		assertNull(popupWith(R.id.gridTutoNext));
		Ralrerix first = pets().get(0);
		// A room's order is its cell index, so the first pet's name is read from that cell.
		int order = roomOf(first).order;
		TextView name = (TextView) ((GridView) mGrid.findViewById(R.id.grid)).getChildAt(order).findViewById(R.id.hublotName);
		assertEquals(first.mName, name.getText().toString());

		Device.tap(root(), cell(order));

		Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RalrerixActivity.class.getName(), room.getComponent().getClassName());
		// getIntExtra falls back to 0 when wallId is missing, which makes this check fail.
		assertEquals(roomOf(first).getId(), room.getIntExtra("wallId", 0));
	}

	@Test
	public void theTutorialShowsOnTheFirstVisitOnly() throws Exception {
		Robolectric.buildActivity(GridActivity.class).setup();
		Device.idle(1);
		// popupWith returns null when no tutorial is shown, so this line fails the test if the
		// first visit has none.
		popupWith(R.id.gridTutoNext).dismiss();

		Robolectric.buildActivity(GridActivity.class).setup();
		Device.idle(1);
		// A new activity finding no tutorial shows that dismissing it recorded the visit.
		assertNull(popupWith(R.id.gridTutoNext));
	}

	@Test
	public void aPetDraggedOntoAnotherRoomMovesThereAndSwapsWithItsPet() throws Exception {
		openGrid();
		Ralrerix first = pets().get(0), second = pets().get(1);
		// Cell 5 is taken as an empty room, so the first drag is a plain move and the second, onto
		// the other pet's room, is a swap.
		int from = roomOf(first).order, free = 5, other = roomOf(second).order;

		// The target is given as a supplier of its centre; 600 is the hold in ms before the finger
		// moves.
		Device.drag(root(), cell(from), () -> cell(free), 600);
		assertEquals(free, roomOf(first).order);

		Device.drag(root(), cell(free), () -> cell(other), 600);
		assertEquals(other, roomOf(first).order);
		assertEquals(free, roomOf(second).order);
	}

	@Test
	public void aPetDroppedOnTheReleaseIconGoesOnlyOnceReleaseIsConfirmed() throws Exception {
		hatch();
		openGrid();
		Ralrerix first = pets().get(0);

		Device.drag(root(), cell(roomOf(first).order), this::releaseIcon, 600);
		popupWith(R.id.buttonCancel).findViewById(R.id.buttonCancel).performClick();
		// After Cancel, both pets must still be there as read through Helper.getMyBridara, not
		// only in the in-memory list.
		assertEquals(2, Ralrerix.Helper.getMyBridara(mGrid).size());

		Device.drag(root(), cell(roomOf(first).order), this::releaseIcon, 600);
		popupWith(R.id.buttonRelease).findViewById(R.id.buttonRelease).performClick();

		assertEquals(1, pets().size());
		assertEquals(1, Ralrerix.Helper.getMyBridara(mGrid).size());
		// After confirmation, the pet is gone from both lists, no room holds it, and its uuid is
		// on the kill list.
		assertNull(roomOf(first));
		assertTrue(Ralrerix.Helper.getKillList().contains(first.mUuid));

		// The trade center's deals do not send the kill list: it stays for the next profile post.
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port));
		// The server runs only while the trade center loads, and stops in finally so a failure
		// does not leave its port taken.
		try {
			Robolectric.buildActivity(TradeCenterActivity.class).setup();
			Device.idle(3);
		} finally {
			server.stop();
		}
		assertTrue(Ralrerix.Helper.getKillList().contains(first.mUuid));
	}

	@Test
	public void anEmptyRoomDroppedOnTheCashRegisterIsSoldForItsPrice() throws Exception {
		openGrid();
		int crystals = Wallet.getInstance().getAmountCristal();
		int rooms = Wallpaper.getAllUnlocked(mGrid).size();

		Device.drag(root(), cell(5), this::releaseIcon, 1500);
		String sell = mGrid.getString(R.string.casual_empty_sell_popup_confirm);
		// The confirm button has no id used here, so it is found by its string inside the popup
		// that shows that string.
		Device.withText(popupWithText(sell).getWindow().getDecorView(), sell).performClick();

		// Selling the empty room adds 25 crystals and removes one unlocked room.
		assertEquals(crystals + 25, Wallet.getInstance().getAmountCristal());
		assertEquals(rooms - 1, Wallpaper.getAllUnlocked(mGrid).size());
	}

	@Test
	public void aBoonCharges100CrystalsAndAppliesToEveryPet() throws Exception {
		hatch();
		for (Ralrerix m : pets()) {
			m.setSatiety(100);
		}
		// 150 crystals cover one 100-crystal boon and leave 50.
		Wallet.getInstance().setCristal(150);
		openGrid();

		consumeFirstBoon();
		// The consumption's thread keeps its loading two seconds, then shows its confirmation (its title).
		for (int i = 0; i < 50 && !everShownWith(R.id.txtTitle); i++) {
			Device.idle(1);
		}
		assertTrue(everShownWith(R.id.txtTitle));

		assertEquals(50, Wallet.getInstance().getAmountCristal());
		for (Ralrerix m : pets()) {
			// Satiety was set to 100 before the boon, so a value above 990 shows that the boon
			// reached each pet.
			assertTrue(m.mSatiety > 990);
		}
	}

	@Test
	public void tooFewCrystalsForABoonOrARoomIsRefusedWithItsMessage() throws Exception {
		hatch();
		// 20 crystals are below both the boon's 100 and the room's 30, so both purchases should be
		// refused.
		Wallet.getInstance().setCristal(20);
		openGrid();

		consumeFirstBoon();
		Device.idle(3);
		Dialog refused = popupWithText(mGrid.getString(R.string.shop_buy_popup_not_enough_crystals));
		assertNotNull(refused);
		// The refused boon leaves the wallet untouched at 20.
		assertEquals(20, Wallet.getInstance().getAmountCristal());
		refused.dismiss();

		// An empty slot offers a room, for 30 crystals.
		Device.tap(root(), cell(7));
		Dialog noRoom = popupWith(R.id.buyBasicRoom);
		assertEquals(mGrid.getString(R.string.shop_no_room_available_popup_basic_room_no_money),
				((TextView) noRoom.findViewById(R.id.shopItemPrice)).getText().toString());
		// With too little money, the price text becomes the no-money string and the buy button is
		// not clickable.
		assertFalse(noRoom.findViewById(R.id.buyBasicRoom).isClickable());
	}

	@Test
	public void aRoomBoughtFromAnEmptySlotChargesItsPriceAndComesInThatSlot() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port));
		try {
			// The wallet, as the home screen posts it to the server with the daily reward.
			Wallet.getInstance().setCristal(100);
			Device.postWallet();
			int rooms = Wallpaper.getAll(RuntimeEnvironment.getApplication()).size();
			openGrid();

			Device.tap(root(), cell(7));
			popupWith(R.id.buyBasicRoom).findViewById(R.id.buyBasicRoom).performClick();
			// Waits until the buy popup closes, for at most 30 idle steps.
			for (int i = 0; i < 30 && popupWith(R.id.buyBasicRoom) != null; i++) {
				Device.idle(1);
			}

			// 100 less the 30-crystal room leaves 70.
			assertEquals(70, Wallet.getInstance().getAmountCristal());
			assertEquals(rooms + 1, Wallpaper.getAll(RuntimeEnvironment.getApplication()).size());
			// The rooms come by order: the new one is last, in the slot tapped.
			assertEquals(7, Wallpaper.getAll(RuntimeEnvironment.getApplication()).get(rooms).order);
		} finally {
			server.stop();
		}
	}

	@Test
	public void theSortOrderChosenSortsThePetsAndIsKeptOnTheNextVisit() throws Exception {
		openGrid();
		// Before any choice, Sprout is in the first cell; sorting by name puts Pebble before it.
		assertEquals("Sprout", nameIn(0));

		mGrid.findViewById(R.id.buttonOrder).performClick();
		popupWith(R.id.orderName).findViewById(R.id.orderName).performClick();
		Device.idle(1);
		assertEquals("Pebble", nameIn(0));
		assertEquals("Sprout", nameIn(1));

		// openGrid builds a new activity, so Pebble still being first shows that the chosen order
		// was saved.
		openGrid();
		assertEquals("Pebble", nameIn(0));
	}

	private String nameIn(int cell) {
		return ((TextView) ((GridView) mGrid.findViewById(R.id.grid)).getChildAt(cell).findViewById(R.id.hublotName)).getText().toString();
	}

	private void consumeFirstBoon() throws Exception {
		// Opens the boons popup and presses Consume on its first row; callers idle afterward to
		// see the result.
		mGrid.findViewById(R.id.buttonBoons).performClick();
		Device.idle(1);
		ListView list = (ListView) popupWith(R.id.list).findViewById(R.id.list);
		list.getChildAt(0).findViewById(R.id.buttonConsume).performClick();
	}

	/** The open popup that holds this view (the app may show others, as its server's answers come). */
	private static Dialog popupWith(int id) {
		// getShownDialogs also keeps dialogs that have since closed, so isShowing limits the
		// search to open ones; the first match in shown order wins.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}

	/** Whether a popup holding this view was shown, even if it has closed since. */
	private static boolean everShownWith(int id) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Unlike popupWith, closed dialogs count here, for confirmations that close by
			// themselves.
			if (d.findViewById(id) != null) {
				return true;
			}
		}
		return false;
	}

	private static Dialog popupWithText(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Matches any text that Device.texts collects from the dialog's window, for buttons
			// found by their label.
			if (d.isShowing() && Device.texts(d.getWindow().getDecorView()).contains(text)) {
				return d;
			}
		}
		return null;
	}
}
