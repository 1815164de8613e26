package com.bridara.bridara.revival;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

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
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.miguelbcr.io.rx_billing_service.RxBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import server.GameServer;

/** The newer shop (NewShopActivity) on the stand-in server's shop and the game's wallet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewShopTest {
	private GameServer mServer;

	@Before
	public void setUp() throws Exception {
		Device.prepare();
		mServer = GameServer.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port));
		RalrerixApplication.mPrefs.edit().putBoolean("introDone", true).commit();
		Wallet.getInstance().setCristal(200);
		Device.postWallet();
	}

	@After
	public void tearDown() {
		RxBillingService.setAnswerPaidForTests(false);
		System.clearProperty("remoteconfig.shop_items_activated");
		mServer.stop();
	}

	/** The shop as startShop opens it (on a category when given), once its items are there. */
	private static NewShopActivity open(ShopCategory category) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewShopActivity.class);
		if (category != null) {
			intent.putExtra("arg.Category", category);
		}
		NewShopActivity shop = Robolectric.buildActivity(NewShopActivity.class, intent).setup().get();
		Device.idleUntil(30, () -> Device.withText(shop.findViewById(R.id.content), "Forest egg") != null);
		return shop;
	}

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
		String eggs = Device.texts(((ViewPager) shop.findViewById(R.id.content)).getChildAt(0));
		assertTrue(eggs, eggs.contains("Forest egg\n5\n") && eggs.contains("Storm egg\n500\n") && eggs.contains("Golden egg\n20\n"));
		TabLayout tabs = shop.findViewById(R.id.tabs);
		assertEquals(5, tabs.getTabCount());
		assertEquals("GIFTS", tabs.getTabAt(4).getText().toString());

		System.setProperty("remoteconfig.shop_items_activated", "1");
		tabs = open(ShopCategory.ITEMS).findViewById(R.id.tabs);
		assertEquals("ITEMS", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
	}

	@Test
	public void buyingAnEggChargesItsPriceOnceAndThePetComesInIt() throws Exception {
		Device.freeRoom();
		int[] before = mServer.wallet(User.mUuid);
		NewShopActivity shop = open(null);

		tap(shop, "Forest egg");
		Device.popup().findViewById(R.id.buy_button).performClick();
		Device.idleUntil(100, () -> !Ralrerix.Helper.getMyBridara(RuntimeEnvironment.getApplication()).isEmpty());

		assertEquals(195, Wallet.getInstance().getAmountCristal());
		assertArrayEquals(new int[] { before[0] - 5, before[1] }, mServer.wallet(User.mUuid));
		Ralrerix pet = Ralrerix.Helper.getMyBridara(RuntimeEnvironment.getApplication()).get(0);
		assertEquals(1, pet.mEggId);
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
		assertEquals(View.VISIBLE, Device.popup().findViewById(R.id.not_enough_cristals).getVisibility());
		Device.popup().findViewById(R.id.buy_button).performClick();
		Device.idle(3);
		assertArrayEquals(before, mServer.wallet(User.mUuid));
		Device.popup().dismiss();

		// The wallet says enough, the server knows less: it refuses, nothing is charged, no pet.
		Wallet.getInstance().setCristal(600);
		tap(shop, "Storm egg");
		Device.popup().findViewById(R.id.buy_button).performClick();
		Device.idle(5);
		assertTrue(popupTexts(), popupTexts().contains(shop.getString(R.string.shop_purchase_refused)));
		assertEquals(600, Wallet.getInstance().getAmountCristal());
		assertArrayEquals(before, mServer.wallet(User.mUuid));
		assertTrue(Ralrerix.Helper.getMyBridara(RuntimeEnvironment.getApplication()).isEmpty());
	}

	@Test
	public void anUnknownCouponIsRefusedTypedOrScannedAndAKnownOneCreditsOnce() throws Exception {
		NewShopActivity shop = open(ShopCategory.GIFTS);
		int[] before = mServer.wallet(User.mUuid);
		((EditText) shop.findViewById(R.id.coupon_code)).setText("NOPE");
		shop.findViewById(R.id.coupon_button).performClick();
		Device.idle(3);
		assertTrue(popupTexts(), popupTexts().contains(shop.getString(R.string.shop_coupon_refused)));
		assertArrayEquals(before, mServer.wallet(User.mUuid));

		// The scan: a picture of the code in place of the camera, read by zxing, redeemed by the shop.
		shop.findViewById(R.id.coupon_scan).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(shop).getNextStartedActivityForResult();
		QrCodeScannerActivity scanner = Robolectric.buildActivity(QrCodeScannerActivity.class, scan.intent).setup().get();
		BitMatrix code = new QRCodeWriter().encode("SPRING", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				picture.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "coupon.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
		shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		for (int i = 0; i < 2; i++) {
			shadowOf(shop).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
			Device.idle(3);
		}
		assertArrayEquals(new int[] { before[0] + 50, before[1] }, mServer.wallet(User.mUuid));
		assertEquals(250, Wallet.getInstance().getAmountCristal());
		assertTrue(popupTexts(), popupTexts().contains(shop.getString(R.string.shop_coupon_refused)));
	}

	@Test
	public void aPackThroughBillingStaysUnpaidAndIsCreditedOnlyWhenPaid() throws Exception {
		NewShopActivity shop = open(ShopCategory.CURRENCY);
		int[] before = mServer.wallet(User.mUuid);
		int mobbdolls = Wallet.getInstance().getAmountMobbDolls();

		tap(shop, "0.99 EUR");
		Device.idleUntil(10, () -> Device.popup() != null);
		assertTrue(popupTexts(), popupTexts().contains("not paid"));
		assertEquals(mobbdolls, Wallet.getInstance().getAmountMobbDolls());
		assertArrayEquals(before, mServer.wallet(User.mUuid));

		RxBillingService.setAnswerPaidForTests(true);
		tap(shop, "0.99 EUR");
		Device.idleUntil(10, () -> Wallet.getInstance().getAmountMobbDolls() == mobbdolls + 119);
		assertEquals(mobbdolls + 119, Wallet.getInstance().getAmountMobbDolls());
		assertArrayEquals(new int[] { before[0], before[1] + 119 }, mServer.wallet(User.mUuid));
		assertEquals(String.valueOf(mobbdolls + 119), ((TextView) shop.findViewById(R.id.counter_mobbdolls)).getText().toString());
	}
}
