/*
 * Robolectric tests of Shopv3Activity against a GameServer: an egg bought with crystals, buys that
 * are refused, an egg's contents grid, the food tab, real-money packs through IabHelper, an egg
 * bought with no room, and SMS payments. Most tests set the Wallet and send it to the server with
 * Device.postWallet, so both sides hold the same balance. The refusal test relies on them
 * differing. A test then opens the shop, waits for its list, taps items by name and clicks inside
 * the dialog Device.popup returns. tearDown resets the static paid answers of IabHelper and
 * PaymentActivity before stopping the server, because they would otherwise carry over to the next
 * test.
 */
package com.bridara.bridara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.bridara.bridara.core.BaitItem;
import com.bridara.bridara.core.Egg;
import com.bridara.bridara.core.FoodPackage;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.shop.FoodPackageDivider;
import com.bridara.bridara.shop.ItemShoppable;
import com.bridara.bridara.shop.PayWithSMSActivity;
import com.bridara.bridara.shop.Shopv3Activity;
import com.bridara.bridara.shop.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


import mp.PaymentActivity;
import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	private GameServer mServer;

	@Before
	public void setUp() throws Exception {
		Device.prepare();
		mServer = GameServer.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port));
		RalrerixApplication.mPrefs.edit().putBoolean("introDone", true).commit();
	}

	@After
	public void tearDown() {
		// Both switches are static; turning them back off keeps a test that enabled paid answers
		// from making later tests pay.
		IabHelper.setAnswerPaidForTests(false);
		PaymentActivity.setAnswerPaidForTests(null, null, null);
		mServer.stop();
	}

	/**
	 * Builds the shop with the given intent and waits up to 100 idle steps for the list adapter to
	 * hold a row. The returned list's context is the activity itself, which tests cast back to
	 * read the header views.
	 */
	private static ListView openShop(Intent intent) throws Exception {
		final Shopv3Activity shop = Robolectric.buildActivity(Shopv3Activity.class, intent).setup().get();
		final ListView list = (ListView) shop.findViewById(R.id.shopList);
		Device.idleUntil(100, () -> list.getAdapter().getCount() > 0);
		return list;
	}

	private static ListView openShop() throws Exception {
		return openShop(new Intent(RuntimeEnvironment.getApplication(), Shopv3Activity.class));
	}

	/**
	 * Compares getName with exact equality at every adapter position and clicks the first match,
	 * with position and id both set to i. Each item is cast to ItemShoppable, so the search only
	 * works on lists whose items all are. When nothing matches it throws an AssertionError that
	 * names the item.
	 */
	private static void tap(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ItemShoppable item = (ItemShoppable) list.getAdapter().getItem(i);
			if (name.equals(item.getName())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no " + name);
	}

	@Test
	public void buyingAnEggWithCrystalsChargesItsPriceOnceAndAPetComesInIt() throws Exception {
		Device.freeRoom();
		// 200 crystals here and, after postWallet, on the server too, so the buy is accepted.
		Wallet.getInstance().setCristal(200);
		Device.postWallet();
		ListView list = openShop();

		tap(list, "Forest egg");
		Dialog popup = Device.popup();
		popup.findViewById(R.id.buyLayout).performClick();
		// The purchase finishes only after the server answers, so the test waits until a pet
		// appears in the local store.
		Device.idleUntil(100, () -> !Ralrerix.Helper.getMyBridara(RuntimeEnvironment.getApplication()).isEmpty());

		// The Forest egg costs 5 crystals: 200 - 5 = 195.
		assertEquals(195, Wallet.getInstance().getAmountCristal());
		Ralrerix pet = Ralrerix.Helper.getMyBridara(RuntimeEnvironment.getApplication()).get(0);
		assertEquals(1, pet.mEggId);
		// Either kind may come out of this egg, so the test accepts both.
		assertTrue(pet.mKindId == 25 || pet.mKindId == 2);
		// The shop's header must show the new balance as well, read through the activity that is
		// the list's context.
		assertEquals("195", ((android.widget.TextView) ((android.app.Activity) list.getContext()).findViewById(R.id.shopCristals)).getText().toString());
	}

	@Test
	public void aPriceAboveTheBalanceIsRefusedAndChargesNothing() throws Exception {
		Wallet.getInstance().setCristal(200);
		Device.postWallet();
		ListView list = openShop();

		// The wallet says too little: the "not enough" popup, no request.
		tap(list, "Storm egg");
		// With 200 known on both sides, the shop turns the tap down itself and shows the "not
		// enough crystals" text.
		Device.popup().findViewById(R.id.buyLayout).performClick();
		assertNotNull(Device.withText(Device.popup().getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.shop_buy_popup_not_enough_crystals)));
		assertEquals(200, Wallet.getInstance().getAmountCristal());

		// The wallet says enough but the server knows 200: it refuses, nothing is charged.
		Device.freeRoom();
		// The local wallet is raised to 600 without postWallet, so the server still holds 200 and
		// refuses. The local 600 stays, and no pet comes even though a room is free.
		Wallet.getInstance().setCristal(600);
		tap(list, "Storm egg");
		Device.popup().findViewById(R.id.buyLayout).performClick();
		// Gives the request and its answer time to arrive before the popup is read.
		Device.idle(5);
		assertNotNull(Device.withText(Device.popup().getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.shop_purchase_refused)));
		assertEquals(600, Wallet.getInstance().getAmountCristal());
		assertTrue(Ralrerix.Helper.getMyBridara(RuntimeEnvironment.getApplication()).isEmpty());
	}

	@Test
	public void anEggsContentsFillRowsOfThreeWithNoEmptyRow() throws Exception {
		Wallet.getInstance().setCristal(200);
		Device.postWallet();
		// Three kinds fill ceil(3 / 3) = 1 row, so the grid holds the label plus one row: 2
		// children.
		tap(openShop(), "Golden egg");
		// The "Contains:" label, then one row of the three kinds.
		assertEquals(1 + 1, ((android.view.ViewGroup) Device.popup().findViewById(R.id.gridMobLayout)).getChildCount());
	}

	@Test
	public void theFoodTypeOpensOnTheFoodItems() throws Exception {
		Wallet.getInstance().setCristal(200);
		Device.postWallet();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Shopv3Activity.class);
		// Extra "type" = 1 makes the shop open on the food items.
		intent.putExtra("type", 1);
		ListView list = openShop(intent);

		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// item.toString() is the failure message, naming the first item that is neither a food
			// package, bait nor a divider.
			assertTrue(item.toString(), item instanceof FoodPackage || item instanceof BaitItem || item instanceof FoodPackageDivider);
		}
		// getItem(1) also requires the list to hold at least two items.
		assertFalse(list.getAdapter().getItem(1) instanceof Egg);
	}

	@Test
	public void aRealMoneyPackEndsUnpaidAndPaysOnlyWhenTheStandInIsToldSo() throws Exception {
		Wallet.getInstance().setCristal(200);
		Device.postWallet();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Shopv3Activity.class);
		// moreMobDolls opens the shop on the real-money packs.
		intent.putExtra("moreMobDolls", true);
		ListView list = openShop(intent);
		int before = Wallet.getInstance().getAmountMobbDolls();
		// The price shown by the billing helper appears in the list.
		assertNotNull(Device.withText(list, "0.99 EUR"));

		// The billing helper's test answer starts as unpaid, so this first tap leaves mobbdollars
		// unchanged.
		tap(list, "119 " + RuntimeEnvironment.getApplication().getString(R.string.mobdollars));
		assertEquals(before, Wallet.getInstance().getAmountMobbDolls());

		// With a paid answer switched on, the same tap credits the pack's 119 mobbdollars.
		IabHelper.setAnswerPaidForTests(true);
		tap(list, "119 " + RuntimeEnvironment.getApplication().getString(R.string.mobdollars));
		assertEquals(before + 119, Wallet.getInstance().getAmountMobbDolls());
	}

	@Test
	public void anEggWithNoFreeRoomBuysARoomFirstSoThatThePetIsNotLost() throws Exception {
		// No Device.freeRoom here, so the egg has no room to go to.
		Wallet.getInstance().setCristal(200);
		Device.postWallet();
		ListView list = openShop();

		tap(list, "Forest egg");
		Device.popup().findViewById(R.id.buyLayout).performClick();
		// NoRoomPopup: nothing is charged until a room is there.
		assertEquals(200, Wallet.getInstance().getAmountCristal());
		// Buying the room also completes the egg: 30 for the room plus 5 for the egg gives 200 -
		// 30 - 5 = 165.
		Device.popup().findViewById(R.id.buyBasicRoom).performClick();
		Device.idleUntil(100, () -> !Ralrerix.Helper.getMyBridara(RuntimeEnvironment.getApplication()).isEmpty());

		assertEquals(200 - 30 - 5, Wallet.getInstance().getAmountCristal());
		Ralrerix pet = Ralrerix.Helper.getMyBridara(RuntimeEnvironment.getApplication()).get(0);
		// The pet goes to the first wallpaper in the list, which is the room just bought.
		assertEquals(Wallpaper.getAll(RuntimeEnvironment.getApplication()).get(0).getId(), pet.mCurrentWallId);
	}

	/** The SMS payment that the shop offers when the store's billing is not there; its result, back in the shop. */
	private static void payBySms(Shopv3Activity shop, ListView list) throws Exception {
		tap(list, "119 " + RuntimeEnvironment.getApplication().getString(R.string.mobdollars));
		Device.withText(Device.popup().getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.shop_pay_by_sms)).performClick();
		// Takes the SMS activity that the shop started for a result and runs it from that intent.
		// Once it has finished, its result code and intent are handed back to the shop the way the
		// platform would. The result must be read only after the SMS activity is finishing.
		ShadowActivity.IntentForResult started = shadowOf(shop).getNextStartedActivityForResult();
		assertEquals(PayWithSMSActivity.CODE_PAY_WITH_FORTUMO, started.requestCode);
		final PayWithSMSActivity sms = Robolectric.buildActivity(PayWithSMSActivity.class, started.intent).setup().get();
		Device.idleUntil(100, () -> sms.isFinishing());
		shadowOf(shop).receiveResult(started.intent, shadowOf(sms).getResultCode(), shadowOf(sms).getResultIntent());
	}

	@Test
	public void anSmsPaymentFailsWithTheWalletUnchangedAndPaysOnceWhenBilled() throws Exception {
		Wallet.getInstance().setCristal(200);
		Device.postWallet();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Shopv3Activity.class);
		intent.putExtra("moreMobDolls", true);
		ListView list = openShop(intent);
		Shopv3Activity shop = (Shopv3Activity) list.getContext();
		int before = Wallet.getInstance().getAmountMobbDolls();

		payBySms(shop, list);
		assertEquals(before, Wallet.getInstance().getAmountMobbDolls());
		assertNotNull(Device.withText(Device.popup().getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.shop_purchase_refused)));

		// Makes the SMS flow report a billed payment of 50. The wallet then gains 50, not the 119
		// on the tapped pack, so the credit follows the billed amount.
		PaymentActivity.setAnswerPaidForTests("50", "0.99", "EUR");
		payBySms(shop, list);
		assertEquals(before + 50, Wallet.getInstance().getAmountMobbDolls());
		// The shop's mobbdollar header shows the new total too.
		assertEquals(String.valueOf(before + 50), ((android.widget.TextView) shop.findViewById(R.id.shopMobbdolls)).getText().toString());
	}
}
