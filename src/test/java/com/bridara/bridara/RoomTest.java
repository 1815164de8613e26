/*
 * Robolectric tests of a pet's room screen, RalrerixActivity, and its scene view: feeding by
 * dragging food, an egg hatching, an outfit bought in the shop and worn, crystals picked up, an
 * empty room resold, and activities locked by level. setUp runs the splash until the app holds at
 * least two pets and marks the first as hatched. openRoom builds the room for the wallpaper
 * holding a pet and gives its scene a surface so the scene runs; tearDown destroys that surface
 * again. Drags are sent with Device.touch as down, move and up events that share one down time.
 */
package com.bridara.bridara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bridara.bridara.casual.RalrerixActivity;
import com.bridara.bridara.casual.RalrerixSceneView;
import com.bridara.bridara.core.FoodItem;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.core.RalrerixSet;
import com.bridara.bridara.shop.ItemShoppable;
import com.bridara.bridara.shop.Shopv3Activity;
import android.widget.ListView;
import com.bridara.bridara.ui.TweenImage;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class RoomTest {

	/**
	 * The first pet made by the splash, hatched in setUp; the second stays an egg for the hatching
	 * test.
	 */
	private Ralrerix mPet;
	/**
	 * The last room opened, kept so tearDown can destroy its scene's surface.
	 */
	private RalrerixActivity mRoom;

	@Before
	public void setUp() throws Exception {
		Device.prepare();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Up to 100 idle steps until the first start has created two pets; the egg test reads
		// index 1.
		for (int i = 0; i < 100 && RalrerixApplication.getInstance().getBridara().size() < 2; i++) {
			Device.idle(1);
		}
		mPet = RalrerixApplication.getInstance().getBridara().get(0);
		// A fresh install's pets are eggs: this one has hatched.
		mPet.mState = 1;
	}

	/** Opens the room of the pet, and gives its scene a surface as the device does. */
	private RalrerixActivity openRoom(Ralrerix pet) throws Exception {
		// The room is looked up through the wallpaper that holds the pet, and that wallpaper's id
		// is the wallId extra the activity opens with.
		Wallpaper wall = Wallpaper.getByRalrerixIdInside(RuntimeEnvironment.getApplication(), pet.mId);
		RalrerixActivity room = Robolectric.buildActivity(RalrerixActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RalrerixActivity.class).putExtra("wallId", wall.getId()))
				.setup().get();
		// The scene may not be laid out yet, so its size falls back to at least 480 by 800;
		// positions taken from the scene's images then fall inside it.
		Device.surface(room.mScene, Math.max(room.mScene.getWidth(), 480), Math.max(room.mScene.getHeight(), 800));
		Device.idle(2);
		mRoom = room;
		return room;
	}

	/** The room's surface goes away, as when the device leaves the room: its thread stops. */
	@After
	public void tearDown() {
		if (mRoom != null) {
			// The callbacks are copied first, so the loop does not walk the holder's own list
			// while the callbacks react to surfaceDestroyed.
			for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(shadowOf(mRoom.mScene).getFakeSurfaceHolder().getCallbacks())) {
				c.surfaceDestroyed(mRoom.mScene.getHolder());
			}
		}
	}

	@Test
	public void aRoomOpensWithItsPetAndADraggedFoodFeedsIt() throws Exception {
		// Satiety starts at 100, so after one meal it must equal 100 plus the food's
		// energySatiety.
		mPet.setSatiety(100);
		FoodItem food = FoodItem.getAvailable(RuntimeEnvironment.getApplication()).get(0);
		RalrerixActivity room = openRoom(mPet);
		assertSame(mPet, room.mRalrerix);

		room.findViewById(R.id.buttonFood).performClick();
		GridView grid = (GridView) room.findViewById(R.id.pickerGrid);
		View cell = grid.getAdapter().getView(0, null, grid);
		long down = SystemClock.uptimeMillis();
		Device.touch(cell, down, MotionEvent.ACTION_DOWN, new float[] { 10, 10 });
		// The drop point is the pet's mouth: the image's position plus its width and height scaled
		// by mMouthX and mMouthY.
		float[] mouth = { room.mScene.mImgRalrerix.x + room.mScene.mImgRalrerix.getWidth() * mPet.mMouthX,
				room.mScene.mImgRalrerix.y + room.mScene.mImgRalrerix.getHeight() * mPet.mMouthY };
		Device.touch(room.getWindow().getDecorView(), down, MotionEvent.ACTION_MOVE, mouth);
		Device.touch(room.getWindow().getDecorView(), down, MotionEvent.ACTION_UP, mouth);
		// Waits up to ten steps for satiety to reach the expected value; the food's stock must
		// also drop by one.
		for (int i = 0; i < 10 && mPet.mSatiety < 100 + food.energySatiety; i++) {
			Device.idle(1);
		}
		assertEquals(100 + food.energySatiety, mPet.mSatiety, 0.01);
		assertEquals(food.quantity - 1, FoodItem.getById(room, food.kindId).quantity);
	}

	/** Clicks the view of the popup on top whose text is the string given. */
	private static void clickInPopup(int text) {
		// withText returns null when no view shows the string, and the click below then throws.
		View v = Device.withText(Device.popup().getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(text));
		v.performClick();
	}

	@Test
	public void anEggIsOfferedNothingUntilItHatchesInItsRoomOnceItsTimeHasCome() throws Exception {
		Ralrerix egg = RalrerixApplication.getInstance().getBridara().get(1);
		// A fresh install's second pet is in state 12. A hatching time a minute ahead keeps it an
		// egg, and the menu bar stays hidden.
		assertEquals(12, egg.mState);
		egg.mTimeEclosion = System.currentTimeMillis() + 60000;
		RalrerixActivity room = openRoom(egg);
		assertEquals(View.GONE, room.findViewById(R.id.menuBar).getVisibility());
		// The first room's surface is destroyed and the activity finished before the second room
		// opens, because openRoom overwrites mRoom.
		tearDown();
		room.finish();

		// A hatching time of 0 is already past, so opening the room starts the hatching. The loops
		// wait for state 1 and then for the menu bar, and a popup must show the pet's name.
		egg.mTimeEclosion = 0;
		room = openRoom(egg);
		// The ceremony: the egg rises, glows and bursts, and the pet drops out.
		for (int i = 0; i < 100 && egg.mState == 12; i++) {
			Device.idle(1);
		}
		for (int i = 0; i < 20 && room.findViewById(R.id.menuBar).getVisibility() != View.VISIBLE; i++) {
			Device.idle(1);
		}
		assertEquals(1, egg.mState);
		assertEquals(View.VISIBLE, room.findViewById(R.id.menuBar).getVisibility());
		assertTrue(Device.withText(Device.popup().getWindow().getDecorView(), egg.mName) != null);
	}

	@Test
	public void anOutfitBoughtInTheShopIsWornByADragAndTheXCellTakesItOff() throws Exception {
		// This test starts its own server, stopped in finally, because only the purchase needs
		// one.
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port));
		try {
			// The wallet, as the home screen posts it to the server with the daily reward.
			Wallet.getInstance().setCristal(200);
			Device.postWallet();
			Shopv3Activity shop = Robolectric.buildActivity(Shopv3Activity.class,
					new Intent(RuntimeEnvironment.getApplication(), Shopv3Activity.class).putExtra("type", 3)).setup().get();
			ListView list = (ListView) shop.findViewById(R.id.shopList);
			for (int i = 0; i < 30 && list.getAdapter().getCount() == 0; i++) {
				Device.idle(1);
			}
			// Bought twice: two copies.
			for (int bought = 1; bought <= 2; bought++) {
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					// Every row named Sprout's hat is clicked, which opens the buy popup;
					// buyLayout confirms the purchase. The wait runs until the wallet reads 200 -
					// 80 * bought.
					if ("Sprout's hat".equals(((ItemShoppable) list.getAdapter().getItem(i)).getName()))
						list.performItemClick(null, i, i);
				}
				Device.popup().findViewById(R.id.buyLayout).performClick();
				for (int i = 0; i < 30 && Wallet.getInstance().getAmountCristal() != 200 - 80 * bought; i++) {
					Device.idle(1);
				}
				Device.idle(2);
			}
			assertEquals(40, Wallet.getInstance().getAmountCristal());
			// The two purchases stack into one set entry for kind 25, with quantity 2.
			assertEquals(2, RalrerixSet.getSetsByRalrerixKindId(shop, 25).get(0).mQuantity);
		} finally {
			server.stop();
		}
		Ralrerix sprout = petOfKind(25);
		sprout.mState = 1;
		// Level 3, where outfits are unlocked.
		sprout.mPoints.set(Ralrerix.LEVELS_POINTS[0] + Ralrerix.LEVELS_POINTS[1]);
		RalrerixActivity room = openRoom(sprout);

		room.findViewById(R.id.buttonOutfit).performClick();
		GridView grid = (GridView) room.findViewById(R.id.pickerGrid);
		long down = SystemClock.uptimeMillis();
		// Cell 1 is the bought outfit, dropped on the centre of the pet, so set 1 is worn.
		Device.touch(grid.getAdapter().getView(1, null, grid), down, MotionEvent.ACTION_DOWN, new float[] { 10, 10 });
		float[] middle = { room.mScene.mImgRalrerix.x + room.mScene.mImgRalrerix.getWidth() / 2,
				room.mScene.mImgRalrerix.y + room.mScene.mImgRalrerix.getHeight() / 2 };
		Device.touch(room.getWindow().getDecorView(), down, MotionEvent.ACTION_MOVE, middle);
		Device.touch(room.getWindow().getDecorView(), down, MotionEvent.ACTION_UP, middle);
		assertEquals(1, sprout.mCurrentSetId);

		room.findViewById(R.id.buttonOutfit).performClick();
		down = SystemClock.uptimeMillis();
		// Cell 0 is the X cell. A down then up on it, with no move in between, sets mCurrentSetId
		// back to 0.
		Device.touch(grid.getAdapter().getView(0, null, grid), down, MotionEvent.ACTION_DOWN, new float[] { 10, 10 });
		Device.touch(room.getWindow().getDecorView(), down, MotionEvent.ACTION_UP, new float[] { 10, 10 });
		assertEquals(0, sprout.mCurrentSetId);
		// The lifted finger gives the room's buttons their touches back.
		assertFalse(room.mIsDragging);
	}

	private static Ralrerix petOfKind(int kind) {
		for (Ralrerix m : RalrerixApplication.getInstance().getBridara())
			if (m.mKindId == kind)
				return m;
		return null;
	}

	@Test
	public void theCrystalsOnTheFloorAreCreditedOnceEachWhenTouched() throws Exception {
		mPet.mNbCristals.set(3);
		int before = Wallet.getInstance().getAmountCristal();
		RalrerixActivity room = openRoom(mPet);
		// mCristaux is private in RalrerixSceneView, so it is read by reflection; renaming the
		// field breaks this test.
		Field f = RalrerixSceneView.class.getDeclaredField("mCristaux");
		f.setAccessible(true);
		TweenImage[] crystals = (TweenImage[]) f.get(room.mScene);

		TweenImage first = crystals[0], second = crystals[1];
		// Each touch lands at a crystal's centre: x plus half its width, y plus half its height.
		Device.touch(room.mScene, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, new float[] { first.x + first.getWidth() / 2, first.y + first.getHeight() / 2 });
		// A second touch on another crystal while they fly to the counter.
		Device.touch(room.mScene, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, new float[] { second.x + second.getWidth() / 2, second.y + second.getHeight() / 2 });
		Device.idle(1);

		// Three crystals and two touches must end at exactly 3 more crystals, a pet count of 0,
		// and the counter showing the same total.
		assertEquals(before + 3, Wallet.getInstance().getAmountCristal());
		assertEquals(0, mPet.mNbCristals.get());
		assertEquals("" + (before + 3), ((TextView) room.findViewById(R.id.txtCristals)).getText().toString());
	}

	@Test
	public void anEmptyRoomIsResoldForItsCrystals() throws Exception {
		// After freeRoom, getNextAvailable returns a wallpaper with no pet, so the room opens with
		// mRalrerix null and the empty layout visible.
		Device.freeRoom();
		Wallpaper empty = Wallpaper.getNextAvailable(RuntimeEnvironment.getApplication());
		int before = Wallet.getInstance().getAmountCristal();
		RalrerixActivity room = Robolectric.buildActivity(RalrerixActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RalrerixActivity.class).putExtra("wallId", empty.getId()))
				.setup().get();
		assertNull(room.mRalrerix);
		assertEquals(View.VISIBLE, room.findViewById(R.id.emptyRoom).getVisibility());

		// Reselling asks for confirmation in a popup. Confirming adds 25 crystals and deletes the
		// wallpaper, so getById returns null.
		room.findViewById(R.id.emptyResellButton).performClick();
		clickInPopup(R.string.casual_empty_sell_popup_confirm);
		Device.idle(1);

		assertEquals(before + 25, Wallet.getInstance().getAmountCristal());
		assertNull(Wallpaper.getById(room, empty.getId()));
	}

	@Test
	public void belowTheirLevelsTheToysAndTheSenseiAreLocked() throws Exception {
		// A fresh pet is level 1, below the sensei's level 5. A touch on its locked cell shows the
		// unlock popup instead of starting a drag.
		RalrerixActivity room = openRoom(mPet);
		assertEquals(1, mPet.getLevel());
		room.findViewById(R.id.buttonActivity).performClick();
		GridView grid = (GridView) room.findViewById(R.id.pickerGrid);
		// The sponge, the camera, then the sensei.
		View sensei = grid.getAdapter().getView(2, null, grid);
		Device.touch(sensei, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, new float[] { 10, 10 });

		assertTrue(Device.popup() != null && Device.withText(Device.popup().getWindow().getDecorView(), "Unlocked at level 5") != null);
		assertFalse(room.mIsDragging);
	}
}
