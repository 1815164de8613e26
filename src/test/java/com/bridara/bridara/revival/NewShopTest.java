/*
 * Tests the newer shop screen under Robolectric against a game server whose wallet is read back
 * with mServer.wallet, an array of crystals then mobbdollars. Each test starts with 200 crystals
 * posted to the server and opens the shop on a category, waiting for its items. It then checks the
 * local wallet, the server's wallet and the shown counters after a purchase, a refusal, a coupon
 * or a billing payment. Static switches set here (the paused choreographer, the billing answer and
 * the remote-config property) are all put back in tearDown.
 */
package com.bridara.bridara.revival;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridara.bridara.Device;
import com.bridara.bridara.R;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.User;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.revival.shop.NewShopActivity;
import com.bridara.bridara.revival.shop.QrCodeScannerActivity;
import com.bridara.bridara.revival.shop.core.ShopCategory;
import com.google.android.material.tabs.TabLayout;
import com.miguelbcr.io.rx_billing_service.RxBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.GameServer;

/** The newer shop (NewShopActivity) on the stand-in server's shop and the game's wallet. */
@RunWith(RobolectricTestRunner.class)
public class NewShopTest {
	private GameServer mServer;

	@Before
	public void setUp() throws Exception {
		Device.prepare();
		// Frames follow the clock, as on a device (the item's aura turns endlessly).
		org.robolectric.shadows.ShadowChoreographer.setPaused(true);
		mServer = GameServer.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port));
		RalrerixApplication.mPrefs.edit().putBoolean("introDone", true).commit();
		// 200 crystals set locally and posted, so the server's wallet starts from the same
		// balance.
		Wallet.getInstance().setCristal(200);
		Device.postWallet();
	}

	@After
	public void tearDown() {
		// Every static switch a test may set is put back here.
		mServer.stop();
		org.robolectric.shadows.ShadowChoreographer.setPaused(false);
		RxBillingService.setAnswerPaidForTests(false);
		System.clearProperty("remoteconfig.shop_items_activated");
	}

	/** The shop as startShop opens it (on a category when given), once its items are there. */
	private static NewShopActivity open(ShopCategory category) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewShopActivity.class);
		// With no category the shop opens on its default tab; otherwise the category goes under
		// arg.Category.
		if (category != null) {
			intent.putExtra("arg.Category", category);
		}
		NewShopActivity shop = Robolectric.buildActivity(NewShopActivity.class, intent).setup().get();
		// Loading hides once the server's items arrive; one more idle lets the lists draw.
		Device.idleUntil(30, () -> shop.findViewById(R.id.loading).getVisibility() == View.GONE);
		Device.idle(1);
		return shop;
	}

	/**
	 * Clicks the parent of the view showing the name, which is the item's clickable cell, then
	 * lets the popup open.
	 */
	private static void tap(Activity shop, String name) throws Exception {
		((View) Device.withText(shop.findViewById(R.id.content), name).getParent()).performClick();
		Device.idle(1);
	}

	private static String popupTexts() {
		return Device.texts(Device.popup().getWindow().getDecorView());
	}

	@Test
	public void theShopOpensOnTheServersEggsWithTheWalletAndShowsItsItemsOnlyWhenTheRemoteSettingSaysSo() throws Exception {
		NewShopActivity shop = open(null);
		assertEquals("200", ((TextView) shop.findViewById(R.id.counter_cristals)).getText().toString());
		String eggs = Device.texts(shop.findViewById(R.id.content));
		// Texts come one per line, so each egg's name is followed by its price: 5, 500 and 20.
		assertTrue(eggs, eggs.contains("Forest egg\n5\n") && eggs.contains("Storm egg\n500\n") && eggs.contains("Golden egg\n20\n"));
		TabLayout tabs = shop.findViewById(R.id.tabs);
		assertEquals(5, tabs.getTabCount());
		assertEquals("GIFTS", tabs.getTabAt(4).getText().toString());

		// With the remote setting at "1" the shop can open on ITEMS, and the selected tab shows
		// it.
		System.setProperty("remoteconfig.shop_items_activated", "1");
		tabs = open(ShopCategory.ITEMS).findViewById(R.id.tabs);
		assertEquals("ITEMS", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
	}

	@Test
	public void buyingAnEggChargesItsPriceOnceAndThePetComesInIt() throws Exception {
		Device.freeRoom();
		// The server's wallet before buying, compared against afterwards.
		int[] before = mServer.wallet(User.mUuid);
		NewShopActivity shop = open(null);

		tap(shop, "Forest egg");
		Device.popup().findViewById(R.id.buy_button).performClick();
		// Waits until the bought egg appears among the player's pets.
		Device.idleUntil(100, () -> !Ralrerix.Helper.getMyBridara(RuntimeEnvironment.getApplication()).isEmpty());

		assertEquals(195, Wallet.getInstance().getAmountCristal());
		// The server charged 5 crystals once: index 0 is down by 5, and the mobbdollars at index 1
		// are untouched.
		assertArrayEquals(new int[] { before[0] - 5, before[1] }, mServer.wallet(User.mUuid));
		Ralrerix pet = Ralrerix.Helper.getMyBridara(RuntimeEnvironment.getApplication()).get(0);
		assertEquals(1, pet.mEggId);
		// The egg may hold either of two kinds.
		assertTrue(pet.mKindId == 25 || pet.mKindId == 2);
		assertEquals("195", ((TextView) shop.findViewById(R.id.counter_cristals)).getText().toString());
	}

	@Test
	public void aPriceAboveTheBalanceChargesNothing() throws Exception {
		Device.freeRoom();
		int[] before = mServer.wallet(User.mUuid);
		NewShopActivity shop = open(null);

		// The wallet says too little: the buy button only shakes the notice.
		tap(shop, "Storm egg");
		// 500 against 200: the not-enough notice shows, and the buy button sends nothing.
		assertEquals(View.VISIBLE, Device.popup().findViewById(R.id.not_enough_cristals).getVisibility());
		Device.popup().findViewById(R.id.buy_button).performClick();
		Device.idle(3);
		assertArrayEquals(before, mServer.wallet(User.mUuid));
		Device.popup().dismiss();

		// The wallet says enough, the server knows less: it refuses, nothing is charged, no pet.
		Wallet.getInstance().setCristal(600);
		// Locally 600 covers 500, but the server still holds its own smaller balance and refuses.
		// The local 600 stays, the server's wallet is unchanged and no pet is added.
		tap(shop, "Storm egg");
		Device.popup().findViewById(R.id.buy_button).performClick();
		Device.idle(5);
		assertTrue(popupTexts(), popupTexts().contains(shop.getString(R.string.shop_purchase_refused)));
		assertEquals(600, Wallet.getInstance().getAmountCristal());
		assertArrayEquals(before, mServer.wallet(User.mUuid));
		assertTrue(Ralrerix.Helper.getMyBridara(RuntimeEnvironment.getApplication()).isEmpty());
	}

	/**
	 * Types the code and presses redeem, then idles for the server's answer.
	 */
	private static void redeem(Activity shop, String code) throws Exception {
		((EditText) shop.findViewById(R.id.coupon_code)).setText(code);
		shop.findViewById(R.id.coupon_button).performClick();
		Device.idle(3);
	}

	@Test
	public void anUnknownCouponIsRefusedAKnownOneCreditsOnceAndAScanWithNoPictureRedeemsNothing() throws Exception {
		NewShopActivity shop = open(ShopCategory.GIFTS);
		int[] before = mServer.wallet(User.mUuid);
		redeem(shop, "NOPE");
		// An unknown code is refused and changes nothing on the server.
		assertTrue(popupTexts(), popupTexts().contains(shop.getString(R.string.shop_coupon_refused)));
		assertArrayEquals(before, mServer.wallet(User.mUuid));

		// The scan: no picture picked in place of the camera answers cancelled, and nothing is redeemed.
		shop.findViewById(R.id.coupon_scan).performClick();
		// The scan starts the scanner for a result, and the scanner in turn starts a picker for a
		// result, which is answered here with RESULT_CANCELED and no data.
		ShadowActivity.IntentForResult scan = shadowOf(shop).getNextStartedActivityForResult();
		QrCodeScannerActivity scanner = Robolectric.buildActivity(QrCodeScannerActivity.class, scan.intent).setup().get();
		shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
		// The scanner's cancelled result is handed back to the shop, which redeems nothing.
		shadowOf(shop).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		Device.idle(3);
		assertArrayEquals(before, mServer.wallet(User.mUuid));

		redeem(shop, "spring");
		// A known code adds 50 crystals: 200 + 50 = 250, on the server and locally.
		assertArrayEquals(new int[] { before[0] + 50, before[1] }, mServer.wallet(User.mUuid));
		assertEquals(250, Wallet.getInstance().getAmountCristal());
		// The same code again, in upper case, is refused and the balance stays 250.
		redeem(shop, "SPRING");
		assertTrue(popupTexts(), popupTexts().contains(shop.getString(R.string.shop_coupon_refused)));
		assertEquals(250, Wallet.getInstance().getAmountCristal());
	}

	@Test
	public void aPackThroughBillingStaysUnpaidAndIsCreditedOnlyWhenPaid() throws Exception {
		NewShopActivity shop = open(ShopCategory.CURRENCY);
		int[] before = mServer.wallet(User.mUuid);
		int mobbdolls = Wallet.getInstance().getAmountMobbDolls();

		tap(shop, "119 mobbdollars");
		Device.idle(2);
		// Without a paid answer from billing, the popup says not paid and neither wallet moves.
		assertTrue(popupTexts(), popupTexts().contains("not paid"));
		assertEquals(mobbdolls, Wallet.getInstance().getAmountMobbDolls());
		assertArrayEquals(before, mServer.wallet(User.mUuid));

		// Billing now answers paid; tearDown sets it back.
		RxBillingService.setAnswerPaidForTests(true);
		tap(shop, "119 mobbdollars");
		Device.idle(2);
		assertEquals(mobbdolls + 119, Wallet.getInstance().getAmountMobbDolls());
		// The pack adds 119 mobbdollars at index 1 on the server, locally and on the counter.
		assertArrayEquals(new int[] { before[0], before[1] + 119 }, mServer.wallet(User.mUuid));
		assertEquals(String.valueOf(mobbdolls + 119), ((TextView) shop.findViewById(R.id.counter_mobbdolls)).getText().toString());
	}
}
