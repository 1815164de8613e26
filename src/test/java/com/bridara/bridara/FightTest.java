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
import android.widget.GridView;
import android.widget.TextView;

import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.fight.FightItem;
import com.bridara.bridara.fight.FightView;
import com.bridara.bridara.fight.NewFightBridaraActivity;
import com.bridara.bridara.util.InstantDownloadTask;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.GameServer;

/** Fights against the stand-in fight server (stubs/server/FightServer). */
@RunWith(RobolectricTestRunner.class)
public class FightTest {

	private GameServer mServer;
	private Ralrerix mPet;

	@Before
	public void setUp() throws Exception {
		Device.prepare();
		mServer = GameServer.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port));
		RalrerixApplication.mPrefs.edit().putBoolean("introDone", true).commit();
		Device.freeRoom();
		mPet = Device.pet(5);
	}

	/** The screens opened, stopped at the end: a fight screen's connection would otherwise reconnect to the next test's server. */
	private final java.util.List<ActivityController<?>> mOpened = new java.util.ArrayList<>();

	@After
	public void tearDown() {
		for (ActivityController<?> c : mOpened) {
			c.pause().stop();
		}
		mServer.stop();
	}

	private Activity mScreen;

	private boolean idleUntil(int seconds, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < seconds && !condition.call(); i++) {
			Device.idle(1);
			if (mScreen != null) {
				Device.surfaces(mScreen.getWindow().getDecorView());
			}
		}
		return condition.call();
	}

	/** A friend's device posts its profile (a pet of kind 25) to the game server. */
	private void friend(String username, String udid, String petUdid) throws Exception {
		JSONObject pet = new JSONObject().put("ralrerixUdid", petUdid).put("kindId", 25).put("nbHearts", 10).put("state", 1);
		JSONObject profile = new JSONObject().put("udid", udid).put("username", username)
				.put("myBridara", new JSONArray().put(pet));
		final boolean[] done = { false };
		new InstantDownloadTask("social/updateMyBridara", "POST", profile, r -> done[0] = true).start();
		idleUntil(30, () -> done[0]);
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).create();
		Device.surfacesOnLayout(c.get());
		mScreen = c.get();
		mOpened.add(c);
		c.start().postCreate(null).resume().visible();
		return c.get();
	}

	private static View view(Activity a, int id) {
		return a.getWindow().getDecorView().findViewById(id);
	}

	@Test
	public void aFriendFightPlayedToAKoCreditsTheRewardsOnce() throws Exception {
		friend("Lily", "lily-udid", "lily-pet");
		int crystals = Wallet.getInstance().getAmountCristal();
		int points = mPet.mPoints.get();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFightBridaraActivity.class)
				.putExtra("ralrerixUdid", mPet.mUuid).putExtra("opponentUserName", "Lily")
				.putExtra("opponentRalrerixUdid", "lily-pet");
		NewFightBridaraActivity fight = open(NewFightBridaraActivity.class, intent);

		assertTrue(idleUntil(600, () -> view(fight, R.id.activate) != null));
		idleUntil(20, () -> false);

		assertTrue(fight.mRewardCrystals > 0);
		assertEquals(crystals + fight.mRewardCrystals, Wallet.getInstance().getAmountCristal());
		assertEquals(points + fight.mRewardHearts,
				RalrerixApplication.getInstance().getRalrerixByUUID(mPet.mUuid).mPoints.get());
		assertEquals("+" + fight.mRewardCrystals, ((TextView) view(fight, R.id.rewardCristals)).getText().toString());
		view(fight, R.id.activate).performClick();
		assertTrue(fight.isFinishing());
		assertEquals(crystals + fight.mRewardCrystals, Wallet.getInstance().getAmountCristal());
	}

	@Test
	public void anItemUsedInAWonRoundIsTakenFromTheStockOnce() throws Exception {
		// Items unlock at level 6; the stock holds two of a thrown item and one free item of a wheel's bonus.
		mPet.mPoints.set(2800);
		FightItem.incrementQuantity(RuntimeEnvironment.getApplication(), FightItem.ITEM_POISON2, 2);
		FightItem.incrementQuantity(RuntimeEnvironment.getApplication(), FightItem.ITEM_POISON1, 1);
		friend("Lily", "lily-udid", "lily-pet");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFightBridaraActivity.class)
				.putExtra("ralrerixUdid", mPet.mUuid).putExtra("opponentUserName", "Lily")
				.putExtra("opponentRalrerixUdid", "lily-pet");
		NewFightBridaraActivity fight = open(NewFightBridaraActivity.class, intent);
		assertTrue(idleUntil(300, () -> fight.mImgItems.isClickable() && fight.mImgItems.getVisibility() == View.VISIBLE));
		final FightView view = find(fight.getWindow().getDecorView(), FightView.class);

		fight.mImgItems.performClick();
		GridView grid = (GridView) view(fight, R.id.popupGridItems);
		assertEquals(FightItem.ITEM_POISON2, ((FightItem) grid.getItemAtPosition(0)).staticIdentifier);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// The other side misses its round: a tap on the wheel away from a zone's edge wins it.
		mServer.fight().nextRound("rock", 0);
		// The wheel turns on the scene's thread; the round's timer waits for Robolectric's clock.
		for (int i = 0; i < 500 && (view.roue.mHide || view.roue.getCurrentPrecision() < 0.5f); i++) {
			Thread.sleep(10);
		}
		Device.touch(view, view.roue.x + view.roue.getWidth() / 2, view.roue.y + view.roue.getHeight() / 2);

		assertTrue(idleUntil(60, () -> stock(FightItem.ITEM_POISON2) == 1));
		// The fight's other rounds, to its end (it would credit its rewards during a later test).
		assertTrue(idleUntil(600, () -> view(fight, R.id.activate) != null));
		assertEquals(1, stock(FightItem.ITEM_POISON2));
		assertEquals(1, stock(FightItem.ITEM_POISON1));
	}

	private static int stock(String type) {
		for (FightItem i : FightItem.getAllFromFile(RuntimeEnvironment.getApplication())) {
			if (i.staticIdentifier.equals(type)) {
				return i.quantity;
			}
		}
		return 0;
	}

	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void aLostCatchFightAnswersResultLoseWithTheWildPetsName() throws Exception {
		// The wild pet of a kind (ralrerixOnMapId -1), as the tutorial and a bait give one.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFightBridaraActivity.class)
				.putExtra("ralrerixUdid", mPet.mUuid).putExtra("ralrerixOnMapId", -1).putExtra("ralrerixKindId", 25);
		NewFightBridaraActivity fight = open(NewFightBridaraActivity.class, intent);

		// No tap on the wheel: each round ends with its timer, a miss.
		assertTrue(idleUntil(600, () -> view(fight, R.id.activate) != null));
		view(fight, R.id.activate).performClick();

		assertTrue(fight.isFinishing());
		assertEquals(NewFightBridaraActivity.RESULT_LOSE, shadowOf(fight).getResultCode());
		assertEquals("Sprout", shadowOf(fight).getResultIntent().getStringExtra("ralrerixName"));
		assertEquals(25, shadowOf(fight).getResultIntent().getIntExtra("kindId", 0));
	}

	@Test
	public void theTutorialFightLocksTheWheelUnderItsPopupsAndItsRoundsWaitForATap() throws Exception {
		// PopupCatching's "Yes" to the fight tutorial, against a wild pet of a kind.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFightBridaraActivity.class)
				.putExtra("ralrerixUdid", mPet.mUuid).putExtra("ralrerixOnMapId", -1).putExtra("ralrerixKindId", 25)
				.putExtra("tutomode", true);
		NewFightBridaraActivity fight = open(NewFightBridaraActivity.class, intent);
		assertTrue(idleUntil(300, () -> Tuto.showedFight1.value && Device.popup() != null));
		final FightView view = find(fight.getWindow().getDecorView(), FightView.class);
		assertFalse(view.isRoueClickable);
		closeTuto();
		assertTrue(idleUntil(10, () -> Device.popup() != null));
		assertFalse(view.isRoueClickable);
		closeTuto();
		assertTrue(view.isRoueClickable);

		// The fight ends lost, with its end button, or won: the wild pet is caught and the screen closes.
		for (int i = 0, taps = 0; i < 600 && view(fight, R.id.activate) == null && !fight.isFinishing(); i++) {
			closeTuto();
			if (view.isRoueClickable && !view.roue.mHide) {
				if (taps++ == 1) {
					// The second round's wheel, past its timer's 15 s, still waits for the tap.
					Device.idle(20);
					assertTrue(view.isRoueClickable);
				}
				Device.touch(view, view.roue.x + view.roue.getWidth() / 2, view.roue.y + view.roue.getHeight() / 2);
			}
			idleUntil(1, () -> false);
		}
		assertTrue(view(fight, R.id.activate) != null || (fight.isFinishing() && Tuto.hasCaughtAmobble.value));
		// A won or a lost round brought its popup.
		assertTrue(Tuto.showedFight2.value || Tuto.showedFight3.value);
	}

	/** Reads each bubble of the open tutorial popup to its end, then closes it with Next. */
	private void closeTuto() throws Exception {
		while (Device.popup() != null && Device.popup().findViewById(R.id.newtutoNext) != null) {
			final View next = Device.popup().findViewById(R.id.newtutoNext);
			idleUntil(10, () -> next.getVisibility() == View.VISIBLE);
			next.performClick();
			Device.idle(1);
		}
	}

	/** Lily asks the player's pet to fight; returns the fight's id. */
	private int lilysRequest() throws Exception {
		friend("Lily", "lily-udid", "lily-pet");
		final boolean[] posted = { false };
		InstantDownloadTask update = com.bridara.bridara.social.SocialCalls.getInstantUpdateMyBridara();
		update.mRequestListener = r -> posted[0] = true;
		update.start();
		idleUntil(30, () -> posted[0]);
		// The port of the fight server, as a fight screen keeps it once opened.
		RalrerixApplication.mPrefs.edit().putInt("tcp_port", mServer.fight().port()).commit();
		return mServer.fight().ask("Lily", "lily-pet", com.bridara.bridara.core.User.mUuid, mPet.mUuid);
	}

	@Test
	public void aRefusedRequestClosesTheScreenAndTheServerDropsIt() throws Exception {
		int fightId = lilysRequest();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.bridara.bridara.fight.FightRepondActivity.class)
				.putExtra("fightId", fightId);

		Activity respond = open(com.bridara.bridara.fight.FightRepondActivity.class, intent);
		assertTrue(idleUntil(30, () -> view(respond, R.id.layoutWrapper).getVisibility() == View.VISIBLE));
		assertEquals("LILY", ((TextView) view(respond, R.id.popupfight_nameRight)).getText().toString().toUpperCase());
		view(respond, R.id.buttonRefuse).performClick();
		assertTrue(idleUntil(30, () -> respond.isFinishing()));

		// Opened again from the same notification: the request is gone.
		Activity again = open(com.bridara.bridara.fight.FightRepondActivity.class, intent);
		// Waits for that answer's popup, not an earlier one still open.
		idleUntil(30, () -> Device.popup() != null
				&& Device.texts(Device.popup().getWindow().getDecorView()).contains(again.getString(R.string.fight_doesnt_exist)));
		assertTrue(Device.texts(Device.popup().getWindow().getDecorView()).contains(again.getString(R.string.fight_doesnt_exist)));
	}

	@Test
	public void aRequestRefusedInTheInboxLeavesTheListToTheScreensThread() throws Exception {
		lilysRequest();
		Activity inbox = open(com.bridara.bridara.social.trades.PendingRequestsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), com.bridara.bridara.social.trades.PendingRequestsActivity.class));
		final android.widget.ListView fights = (android.widget.ListView) view(inbox, R.id.listFights);
		assertTrue(idleUntil(30, () -> fights.getAdapter().getCount() == 1));
		fights.getAdapter().getView(0, null, fights).findViewById(R.id.exchangeRequestRefuse).performClick();
		// The refusal goes to the fight server on threads of its own; the list that the screen
		// shows changes on the screen's thread alone.
		for (int i = 0; i < 300 && mServer.fight().requestsFor(com.bridara.bridara.core.User.mUuid).length() != 0; i++) {
			Thread.sleep(100);
		}
		Thread.sleep(500);
		assertEquals(1, fights.getAdapter().getCount());
		assertTrue(idleUntil(30, () -> fights.getAdapter().getCount() == 0));
	}

	@Test
	public void theSenseiCellOfALevel5PetsToyPickerStartsTheSenseiFight() throws Exception {
		mPet.mPoints.set(1700);
		mPet.mState = 1;
		Wallpaper wall = Wallpaper.getByRalrerixIdInside(RuntimeEnvironment.getApplication(), mPet.mId);
		com.bridara.bridara.casual.RalrerixActivity room = Robolectric.buildActivity(com.bridara.bridara.casual.RalrerixActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), com.bridara.bridara.casual.RalrerixActivity.class).putExtra("wallId", wall.getId()))
				.setup().get();
		Device.surface(room.mScene, Math.max(room.mScene.getWidth(), 480), Math.max(room.mScene.getHeight(), 800));
		Device.idle(2);
		assertEquals(5, room.mRalrerix.getLevel());
		room.findViewById(R.id.buttonActivity).performClick();
		GridView grid = (GridView) room.findViewById(R.id.pickerGrid);
		// The sponge, the camera, then the sensei, dragged to the pet's mouth.
		long down = android.os.SystemClock.uptimeMillis();
		Device.touch(grid.getAdapter().getView(2, null, grid), down, android.view.MotionEvent.ACTION_DOWN, new float[] { 10, 10 });
		float[] mouth = { room.mScene.mImgRalrerix.x + room.mScene.mImgRalrerix.getWidth() * mPet.mMouthX,
				room.mScene.mImgRalrerix.y + room.mScene.mImgRalrerix.getHeight() * mPet.mMouthY };
		Device.touch(room.getWindow().getDecorView(), down, android.view.MotionEvent.ACTION_MOVE, mouth);
		Device.touch(room.getWindow().getDecorView(), down, android.view.MotionEvent.ACTION_UP, mouth);
		Intent started = shadowOf(room).getNextStartedActivity();
		for (android.view.SurfaceHolder.Callback c : new java.util.ArrayList<>(shadowOf(room.mScene).getFakeSurfaceHolder().getCallbacks())) {
			c.surfaceDestroyed(room.mScene.getHolder());
		}
		assertNotNull(started);
		assertTrue(started.getBooleanExtra("sensei", false));

		NewFightBridaraActivity fight = open(NewFightBridaraActivity.class, started);
		assertTrue(idleUntil(60, () -> "Sensei".equals(fight.mOpponentUserName) && fight.mOpponentRalrerix != null));
		assertEquals(mPet.mKindId, fight.mOpponentRalrerix.mRalrerix.mKindId);
		// Played to its end, so that its rewards do not reach a later test.
		assertTrue(idleUntil(600, () -> view(fight, R.id.activate) != null));
	}

	@Test
	public void aFightIdTheServerDoesNotKnowShowsItsPopup() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFightBridaraActivity.class)
				.putExtra("ralrerixUdid", mPet.mUuid).putExtra("fightId", 999);
		NewFightBridaraActivity fight = open(NewFightBridaraActivity.class, intent);

		assertTrue(idleUntil(30, () -> Device.popup() != null
				&& Device.texts(Device.popup().getWindow().getDecorView()).contains(fight.getString(R.string.fight_doesnt_exist))));
	}
}
