/*
 * Tests the fusion room under Robolectric, with three pets made locally and a game server
 * supplying the recipes. Touches are converted from the machine's 6 x 10 world into the surface
 * view's pixels through the libGDX viewport, so each test taps zones of the machine as a player
 * would. openPicker stores the picker's intent in mPick, and the fusion test later hands the
 * picker's result back against it, so openPicker must run first. The last test leaves the server
 * down to reach the loading error.
 */
package com.bridara.bridara.revival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.utils.viewport.Viewport;
import com.bridara.bridara.Device;
import com.bridara.bridara.R;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.casual.RalrerixActivity;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.revival.fusion.FusionGdxFragment;
import com.bridara.bridara.revival.fusion.FusionPresenterImpl;
import com.bridara.bridara.revival.fusion.FusionRoomActivity;
import com.bridara.bridara.revival.fusion.NewFusionPickActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameServer;

/** The fusion machine: its recipes and the player's pets, a fusion on the stand-in server, a failed load. */
@RunWith(RobolectricTestRunner.class)
public class FusionTest {
	/**
	 * Set to null when a test stops it early, which tearDown checks before stopping.
	 */
	private GameServer mServer;
	/**
	 * The intent that opened the picker, kept so receiveResult can deliver the picker's result to
	 * the room as the answer to that same request.
	 */
	private Intent mPick;

	@Before
	public void setUp() throws Exception {
		Device.prepare();
		mServer = GameServer.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port));
		// Sprout and Pebble, hatched, and a Bolt still in its egg, which cannot be fused.
		for (int i = 0; i < 3; i++) {
			// One call per pet created below: three pets, three calls.
			Device.freeRoom();
		}
		for (int kindId : new int[] { 25, 2 }) {
			Ralrerix m = Device.pet(kindId);
			// Only the two pets to be fused get state 1; the third is left as Device.pet made it.
			m.setState(1);
			m.update(RuntimeEnvironment.getApplication());
		}
		Device.pet(5);
		// Reloads the application's pet list so the room sees the three pets just made.
		RalrerixApplication.getInstance().loadBridara();
	}

	@After
	public void tearDown() {
		if (mServer != null) {
			mServer.stop();
		}
	}

	/** A finger on the machine at this point of its world (6 x 10). */
	private static void touchMachine(FusionRoomActivity room, float x, float y) throws Exception {
		// The surface view of the libGDX fragment, found by its tag, receives the touch.
		View view = ((FusionGdxFragment) room.getSupportFragmentManager().findFragmentByTag("gdx_fusion")).getSurfaceView();
		Viewport v = room.getGdx().viewport;
		// World x is scaled by screen width over world width from the viewport's left edge. World
		// y counts up from the bottom while view y counts down, so it is flipped against the view
		// height. For example, with a viewport 600 pixels wide at screen x 0, world x 3 lands at
		// 300.
		Device.touch(view, v.getScreenX() + x / v.getWorldWidth() * v.getScreenWidth(),
				view.getHeight() - v.getScreenY() - y / v.getWorldHeight() * v.getScreenHeight());
		Device.idle(2);
	}

	private static FusionRoomActivity openMachine() throws Exception {
		FusionRoomActivity room = Robolectric.buildActivity(FusionRoomActivity.class).setup().get();
		// The presenter's recipes come from the server; their arrival marks the room as loaded.
		Device.idleUntil(10, () -> !((FusionPresenterImpl) room.getPresenter()).getRecipes().isEmpty());
		return room;
	}

	/** The insert zone opens the picker with the hatched pets and the recipes; the picked ones come back. */
	private NewFusionPickActivity openPicker(FusionRoomActivity room) throws Exception {
		// A point in the machine's insert zone.
		touchMachine(room, 3f, 4.2f);
		// Read from the application's queue of started activities.
		mPick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewFusionPickActivity.class.getName(), mPick.getComponent().getClassName());
		NewFusionPickActivity picker = Robolectric.buildActivity(NewFusionPickActivity.class, mPick).setup().get();
		Device.idle(1);
		return picker;
	}

	@Test
	public void theMachineOpensWithTheRecipesAndThePetsThatCanBeFused() throws Exception {
		FusionRoomActivity room = openMachine();
		assertEquals(View.GONE, room.findViewById(R.id.loading_layout).getVisibility());
		// The server sends three recipes.
		assertEquals(3, ((FusionPresenterImpl) room.getPresenter()).getRecipes().size());

		NewFusionPickActivity picker = openPicker(room);
		String pets = Device.texts(picker.findViewById(R.id.list));
		// The picker lists the two hatched pets and leaves out the egg.
		assertTrue(pets, pets.contains("Sprout") && pets.contains("Pebble") && !pets.contains("Bolt"));
		((com.google.android.material.tabs.TabLayout) picker.findViewById(R.id.tabs)).getTabAt(1).select();
		Device.idle(1);
		String recipes = Device.texts(picker.findViewById(R.id.content));
		// The second tab lists the recipes written as pet + pet = result.
		assertTrue(recipes, recipes.contains("Sprout + Pebble = Bolt") && recipes.contains("Pebble + Bolt = Sprout"));
	}

	@Test
	public void twoPetsOfARecipeFuseIntoItsPetWhoseRoomThenOpens() throws Exception {
		FusionRoomActivity room = openMachine();
		NewFusionPickActivity picker = openPicker(room);
		RecyclerView list = picker.findViewById(R.id.list);
		// Picks the first two listed pets and posts them; the picker finishes with them in its
		// result intent.
		list.getChildAt(0).performClick();
		list.getChildAt(1).performClick();
		picker.findViewById(R.id.button_post).performClick();
		assertTrue(picker.isFinishing());
		// Delivered to the room as the result of the request that opened the picker.
		shadowOf(room).receiveResult(mPick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		Device.idle(2);

		// A lower point of the machine starts the fusion, which first asks for a confirmation
		// naming both pets.
		touchMachine(room, 3f, 1.3f);
		String popup = Device.texts(Device.popup().getWindow().getDecorView());
		assertTrue(popup, popup.contains("Are you sure?") && popup.contains("Sprout") && popup.contains("Pebble"));
		Device.withText(Device.popup().getWindow().getDecorView(), "Let's do it").performClick();

		// Leaving mid-fusion asks first.
		room.onBackPressed();
		// Cancel dismisses the warning and stays, so the fusion runs on until the room finishes
		// and opens the new pet's room.
		Dialog warning = Device.popup();
		assertTrue(Device.texts(warning.getWindow().getDecorView()).contains("Leave"));
		Device.withText(warning.getWindow().getDecorView(), "Cancel").performClick();

		assertTrue(Device.idleUntil(20, room::isFinishing));
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RalrerixActivity.class.getName(), opened.getComponent().getClassName());
		// The egg and the Bolt made, hatched, in the room that opens.
		java.util.List<Ralrerix> pets = RalrerixApplication.getInstance().getBridara();
		// The two fused pets are gone; two pets of kind 5 remain, and the hatched one is the one
		// in state 1.
		assertEquals(2, pets.size());
		Ralrerix bolt = pets.get(0).mState == 1 ? pets.get(0) : pets.get(1);
		assertEquals(5, bolt.mKindId);
		assertEquals(5, (pets.get(0) == bolt ? pets.get(1) : pets.get(0)).mKindId);
		// The new room opens on the wallpaper that holds the hatched pet, passed as wallId; the -1
		// default would mean the extra was missing.
		assertEquals(Wallpaper.getByRalrerixIdInside(room, bolt.mId).getId(), opened.getIntExtra("wallId", -1));
	}

	@Test
	public void aFailedLoadShowsTheErrorWhoseOkClosesTheScreen() throws Exception {
		mServer.stop();
		// Nulled so that tearDown skips stopping it again.
		mServer = null;
		FusionRoomActivity room = Robolectric.buildActivity(FusionRoomActivity.class).setup().get();
		Device.idleUntil(10, () -> Device.popup() != null);
		View error = Device.popup().getWindow().getDecorView();
		assertTrue(Device.texts(error), Device.texts(error).contains("Error loading the fusion machine"));
		// OK on the load error closes the room.
		Device.withText(error, "OK").performClick();
		Device.idle(1);
		assertTrue(room.isFinishing());
	}
}
