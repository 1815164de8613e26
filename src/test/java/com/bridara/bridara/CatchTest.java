/*
 * Runs the catching screens under Robolectric against a GameServer that setUp starts on the app's
 * server_port. setUp also pauses the Choreographer so frames move with the clock, and tearDown
 * undoes both, since the paused setting is global and would reach later tests. The tests drive the
 * map's scan and catch dialog, the detection prompt, the radar offers paid from the wallet, the
 * bait trap with its background check and notification, and a catch fight played round by round.
 * Private map fields are read by reflection, and each wait for the network goes through Device
 * with a condition.
 */
package com.bridara.bridara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.GridView;
import android.view.View;

import com.bridara.bridara.catching.BaitActivity;
import com.bridara.bridara.catching.DetectionActivity;
import com.bridara.bridara.catching.RadarPopup;
import com.bridara.bridara.core.AmmoCharger;
import com.bridara.bridara.core.BaitItem;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.shop.Shopv3Activity;
import com.bridara.bridara.util.LocalPersistence;
import com.bridara.bridara.catching.MapOSMActivity;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.util.LocationUtil;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.GameServer;

/** Catching: the radar map against the stand-in server, and the detection popup. */
@RunWith(RobolectricTestRunner.class)
public class CatchTest {

	private GameServer mServer;

	@Before
	public void setUp() throws Exception {
		Device.prepare();
		// Frames follow the clock, as on a device (PopupCatching's text fade restarts itself at its end).
		org.robolectric.shadows.ShadowChoreographer.setPaused(true);
		mServer = GameServer.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port));
	}

	@After
	public void tearDown() {
		mServer.stop();
		org.robolectric.shadows.ShadowChoreographer.setPaused(false);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theScanShowsTheServersPetsAroundThePlayer() throws Exception {
		ActivityController<MapOSMActivity> c = Robolectric.buildActivity(MapOSMActivity.class).setup();
		Device.locate(48.8566, 2.3522);
		Field f = MapOSMActivity.class.getDeclaredField("mBridaraOnMap");
		f.setAccessible(true);
		// The list object is read once and then watched, so the wait relies on the map adding to
		// this same list rather than replacing the field.
		List<Ralrerix> pets = (List<Ralrerix>) f.get(c.get());
		// At most 60 single idle steps, stopping as soon as a pet shows.
		for (int i = 0; i < 60 && pets.isEmpty(); i++) {
			Device.idle(1);
		}
		GeoPoint me = new GeoPoint(48.8566, 2.3522);
		int real = 0;
		for (Ralrerix m : pets) {
			// Only pets with a positive mId count as the server's; both checks skip the rest.
			if (m.mId > 0) {
				real++;
				assertTrue(LocationUtil.getDistanceBetweenTwoGeopoints(m.mGeoPoint, me) < 250);
			}
		}
		// The server sent exactly five, and the scanning indicator is hidden once they show.
		assertEquals(5, real);
		assertEquals(View.GONE, c.get().findViewById(R.id.scanningformobbles).getVisibility());
	}

	@Test
	public void detectionsCatchButtonOpensTheMap() throws Exception {
		// a free room to bring the pet to
		Device.freeRoom();
		DetectionActivity a = Robolectric.buildActivity(DetectionActivity.class,
				new Intent().putExtra("kindId", 2)).setup().get();
		AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		// The detection prompt is an AlertDialog; its positive button opens the map and finishes
		// the screen.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle(1);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MapOSMActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aRadarOfferChargesItsPriceOnce() throws Exception {
		// the player's profile, with 30 mobbdollars, as the home screen posts it
		Wallet.getInstance().setMobbDolls(30);
		Device.postWallet();
		Activity a = Robolectric.buildActivity(MapOSMActivity.class).setup().get();
		Handler h = new Handler();
		new RadarPopup.GreenLoadingPopup(h, a, false).show();
		Device.popup().findViewById(R.id.buttonVacuumFree).performClick();
		Device.idleUntil(60, () -> AmmoCharger.getInstance().isGreenCharged());
		assertTrue(AmmoCharger.getInstance().isGreenCharged());
		// 15 of the 30 are left: enough for the radar vision, at 15
		Device.idle(2);
		// The wallet held 30 and each offer costs 15: paid once, the green leaves 15, enough for
		// the vision; paid twice, 30 − 2 × 15 would leave 0 and this charge could not go through.
		new RadarPopup.EyesLoadingPopup(h, a, false).show();
		Device.popup().findViewById(R.id.buttonVacuumFree).performClick();
		Device.idleUntil(60, () -> AmmoCharger.getInstance().isEyesCharged());
		assertTrue(AmmoCharger.getInstance().isEyesCharged());
	}

	@Test
	public void aBaitLoadedInTheTrapIsTakenOnceAndCatchesAPetAfterItsTime() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Two baits of id 1 are in stock before the trap opens.
		BaitItem bait = new BaitItem();
		bait.mId = 1;
		bait.quantity = 2;
		BaitItem.add(app, bait);
		BaitActivity a = Robolectric.buildActivity(BaitActivity.class).setup().get();
		a.findViewById(R.id.button).performClick();
		Device.idle(1);
		View thumb = ((GridView) a.findViewById(R.id.popupGridItems)).getChildAt(0).findViewById(R.id.imgThumb);
		final View receptor = a.findViewById(R.id.baitReceptor);
		// Drags the first bait's thumbnail onto the receptor over 100 steps; the target is passed
		// as a lambda, so the drag reads the receptor's centre itself.
		Device.drag(a.getWindow().getDecorView(), Device.centre(thumb), () -> Device.centre(receptor), 100);
		Device.idle(3);
		// The drop takes one bait, leaving 2 − 1 = 1, and stores id 1 as currentBait.
		assertEquals(1, BaitItem.getById(app, 1).quantity);
		assertEquals(1, RalrerixApplication.mPrefs.getInt("currentBait", 0));
		// the loaded trap, shown again, takes no other bait
		Robolectric.buildActivity(BaitActivity.class).setup();
		assertEquals(1, BaitItem.getById(app, 1).quantity);

		// the bait's time passes: the service tells once that the fight is ready
		RalrerixApplication.mPrefs.edit().putLong(BaitItem.KEY_TIME_BAIT, System.currentTimeMillis() - 1000).commit();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The background thread restarts with a period of 100 so the check comes soon; finally
		// puts PERIOD_TIMER back even when the wait fails, so later tests keep the usual period.
		BackgroundService.getInstance().startBGThread(100);
		try {
			Device.idleUntil(60, () -> shadowOf(nm).getAllNotifications().size() > 0);
			// One more idle step before counting gives a repeated notification time to appear and
			// fail the count of 1.
			Device.idle(1);
		} finally {
			BackgroundService.getInstance().startBGThread(BackgroundService.PERIOD_TIMER);
		}
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals("bait", shadowOf(nm).getAllNotifications().get(0).getChannelId());
		// The one notification is on the bait channel and opens BaitActivity.
		assertEquals(BaitActivity.class.getName(), shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());

		// and the trap answers the pet it caught, one the server keeps for the fight
		BaitActivity b = Robolectric.buildActivity(BaitActivity.class).setup().get();
		Device.idleUntil(60, () -> LocalPersistence.readObjectFromFile(app, "baitCaughtRalrerix") != null);
		Ralrerix caught = (Ralrerix) LocalPersistence.readObjectFromFile(app, "baitCaughtRalrerix");
		assertNotNull(mServer.maps().wildPet(caught.mId));
		assertEquals(View.VISIBLE, b.findViewById(R.id.fullTrapDown).getVisibility());
	}

	@Test
	public void noBaitLeftOpensTheShop() throws Exception {
		// This test stocks no bait, so the picker shows its empty panel.
		BaitActivity a = Robolectric.buildActivity(BaitActivity.class).setup().get();
		a.findViewById(R.id.button).performClick();
		Device.idle(1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.popupEmpty).getVisibility());
		a.findViewById(R.id.buttonBuyBaits).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Shopv3Activity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aPetTappedWithNoFreeRoomOffersOneAndALostCatchFightOffersItsEgg() throws Exception {
		myHatchedPet();
		// the shop seen once: its eggs and their kinds
		Robolectric.buildActivity(Shopv3Activity.class).setup();
		// The wait ends once the shop has written its recent_eggs file.
		Device.idleUntil(60, () -> LocalPersistence.readObjectFromFile(RuntimeEnvironment.getApplication(), "recent_eggs") != null);

		ActivityController<MapOSMActivity> c = Robolectric.buildActivity(MapOSMActivity.class).setup();
		MapOSMActivity map = c.get();
		Device.locate(48.8566, 2.3522);
		Field f = MapOSMActivity.class.getDeclaredField("mBridaraOnMap");
		f.setAccessible(true);
		List<Ralrerix> pets = (List<Ralrerix>) f.get(map);
		Device.idleUntil(60, () -> !pets.isEmpty());
		GeoPoint me = new GeoPoint(48.8566, 2.3522);
		// Picks the server pet (positive mId) nearest the player by LocationUtil's distance; the
		// first such pet seen starts as the closest.
		Ralrerix closest = null;
		for (Ralrerix m : pets) {
			if (m.mId > 0 && (closest == null || LocationUtil.getDistanceBetweenTwoGeopoints(m.mGeoPoint, me)
					< LocationUtil.getDistanceBetweenTwoGeopoints(closest.mGeoPoint, me))) {
				closest = m;
			}
		}
		// Clears the dialogs recorded so far, so the catch dialog is the next one found.
		ShadowDialog.reset();
		map.launchDialogCatchRalrerix(closest);
		assertNotNull(Device.popup().findViewById(R.id.buyBasicRoom));
		Device.popup().dismiss();

		Device.freeRoom();
		map.launchDialogCatchRalrerix(closest);
		Device.popup().findViewById(R.id.catchImgRalrerix).performClick();
		Device.idle(1);
		android.widget.ListView list = (android.widget.ListView) Device.popup().findViewById(R.id.listview);
		// The first row is built by the list's adapter and clicked directly, not through the list.
		list.getAdapter().getView(0, null, list).performClick();
		Device.idle(1);
		// no fight tutorial
		Device.withText(Device.popup().getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.no)).performClick();
		// The fight starts for a result and carries the tapped pet's id as ralrerixOnMapId.
		Intent fight = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(closest.mId, fight.getIntExtra("ralrerixOnMapId", 0));

		// the fight lost, as it answers (FightTest)
		shadowOf(map).receiveResult(fight, com.bridara.bridara.fight.NewFightBridaraActivity.RESULT_LOSE,
				new Intent().putExtra("ralrerixName", "Pebble").putExtra("kindId", 2));
		assertEquals("GOLDEN EGG", ((android.widget.TextView) Device.popup().findViewById(R.id.suggestionEggName)).getText().toString());
	}

	@Test
	public void anEmptyRoomsGoCatchOpensTheMapThatGoesBackToIt() throws Exception {
		Device.freeRoom();
		// The room id is the next free wallpaper's; the room screen gets it as wallId and hands it
		// on to the map as comesFromEmptyRoom.
		int id = com.bridara.bridara.core.Wallpaper.getNextAvailable(RuntimeEnvironment.getApplication()).getId();
		Activity room = Robolectric.buildActivity(com.bridara.bridara.casual.RalrerixActivity.class,
				new Intent().putExtra("wallId", id)).setup().get();
		room.findViewById(R.id.emptyGoCatch).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MapOSMActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getIntExtra("comesFromEmptyRoom", 0));

		// a caught pet's room seen, the map closes back to the empty room, not to the grid
		MapOSMActivity.SHOULD_FINISH_AND_LAUNCH_GRID = true;
		MapOSMActivity map = Robolectric.buildActivity(MapOSMActivity.class, next).setup().get();
		// The map finishes at once, and the null shows it started no grid screen.
		assertTrue(map.isFinishing());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** How many popups shown so far hold this text. */
	private static int popupsWith(String text) {
		int n = 0;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			n += Device.withText(d.getWindow().getDecorView(), text) != null ? 1 : 0;
		}
		return n;
	}

	@Test
	public void theMapAsksOnceToTurnTheGpsBackOnAndRefusesAFakeLocation() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Device.locate(48.8566, 2.3522);
		MapOSMActivity map = Robolectric.buildActivity(MapOSMActivity.class).setup().get();
		android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
		Device.idle(1);
		assertEquals(1, popupsWith(app.getString(R.string.gps_ask_enable)));
		Device.withText(Device.popup().getWindow().getDecorView(), app.getString(R.string.OK)).performClick();
		// OK on the GPS question opens the system location settings.
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		// GPS on again, mock locations allowed: the map will not run on a fake location
		Device.locate(48.8566, 2.3522);
		// With ALLOW_MOCK_LOCATION at 1, a new map shows the fake-GPS error once, and Cancel
		// finishes it.
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ALLOW_MOCK_LOCATION, "1");
		MapOSMActivity fake = Robolectric.buildActivity(MapOSMActivity.class).setup().get();
		assertEquals(1, popupsWith(app.getString(R.string.map_fake_gps_error)));
		Device.withText(Device.popup().getWindow().getDecorView(), app.getString(R.string.cancel)).performClick();
		assertTrue(fake.isFinishing());
	}

	/** A pet of mine in its room, hatched, as the app downloads a new one. */
	private static Ralrerix myHatchedPet() throws Exception {
		Device.freeRoom();
		Ralrerix m = Device.pet(5);
		// The eclosion time is zeroed and the state set to 1 before update is called.
		m.mTimeEclosion = 0;
		m.setState(1);
		m.update(RuntimeEnvironment.getApplication());
		return m;
	}

	@Test
	public void aWonCatchFightBringsTheWildPetToAFreeRoomThatTheMapOpens() throws Exception {
		Ralrerix mine = myHatchedPet();
		// A second free room, made after the pet took one; its id is where the caught pet must
		// land.
		Device.freeRoom();
		final int room = com.bridara.bridara.core.Wallpaper.getNextAvailable(RuntimeEnvironment.getApplication()).getId();
		// a wild pet that the server keeps (as the bait trap's)
		final org.json.JSONObject[] wild = { null };
		// The pet comes from the answer's data.ralrerix object; its id goes into the fight's
		// intent and its kind into the check at the end.
		new com.bridara.bridara.util.InstantDownloadTask(com.bridara.bridara.util.UrlApi.getRalrerixForBait(1), "GET", null,
				r -> wild[0] = r.optJSONObject("data").optJSONObject("ralrerix")).start();
		Device.idleUntil(60, () -> wild[0] != null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.bridara.bridara.fight.NewFightBridaraActivity.class)
				.putExtra("ralrerixUdid", mine.mUuid).putExtra("ralrerixOnMapId", wild[0].getInt("id"));
		ActivityController<com.bridara.bridara.fight.NewFightBridaraActivity> c = Robolectric.buildActivity(
				com.bridara.bridara.fight.NewFightBridaraActivity.class, intent).create();
		// The screen is only created first, so Device.surfacesOnLayout runs before start and
		// resume; the rest of the lifecycle follows.
		Device.surfacesOnLayout(c.get());
		c.start().postCreate(null).resume().visible();
		final com.bridara.bridara.fight.NewFightBridaraActivity fight = c.get();

		// each round an arm wrestling won at full precision
		for (int i = 0; i < 600 && !fight.isFinishing(); i++) {
			if (fight.currentState == com.bridara.bridara.fight.NewFightBridaraActivity.STATE_WAITING_PLAYROUND) {
				fight.onWrestlingFinished(100);
			}
			Device.idle(1);
			Device.surfaces(fight.getWindow().getDecorView());
		}
		assertTrue(fight.isFinishing());
		// Stopped, as the system stops a closed screen: its connection would reconnect to the next test's server.
		c.pause().stop();
		Ralrerix caught = null;
		// Keeps the last pet whose mCurrentWallId is the free room's; null when none is there,
		// which the next assertion rejects.
		for (Ralrerix m : RalrerixApplication.getInstance().getBridara()) {
			caught = m.mCurrentWallId == room ? m : caught;
		}
		assertNotNull(caught);
		assertEquals(wild[0].getInt("kindId"), caught.mKindId);
		// The caught pet has the wild pet's kind and state 1.
		assertEquals(1, caught.mState);

		// back on the map, the caught pet's room opens
		MapOSMActivity map = Robolectric.buildActivity(MapOSMActivity.class).setup().get();
		Device.idle(1);
		Intent next = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(com.bridara.bridara.casual.RalrerixActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(room, next.getIntExtra("wallId", 0));
	}
}
