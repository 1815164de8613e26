package com.bridara.bridara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.bridara.bridara.catching.DetectionActivity;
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
		mServer = GameServer.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port));
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theScanShowsTheServersPetsAroundThePlayer() throws Exception {
		ActivityController<MapOSMActivity> c = Robolectric.buildActivity(MapOSMActivity.class).setup();
		Device.locate(48.8566, 2.3522);
		Field f = MapOSMActivity.class.getDeclaredField("mBridaraOnMap");
		f.setAccessible(true);
		List<Ralrerix> pets = (List<Ralrerix>) f.get(c.get());
		for (int i = 0; i < 60 && pets.isEmpty(); i++) {
			Device.idle(1);
		}
		GeoPoint me = new GeoPoint(48.8566, 2.3522);
		int real = 0;
		for (Ralrerix m : pets) {
			if (m.mId > 0) {
				real++;
				assertTrue(LocationUtil.getDistanceBetweenTwoGeopoints(m.mGeoPoint, me) < 250);
			}
		}
		assertEquals(5, real);
		assertEquals(View.GONE, c.get().findViewById(R.id.scanningformobbles).getVisibility());
	}

	@Test
	public void detectionsCatchButtonOpensTheMap() throws Exception {
		// a free room to bring the pet to
		com.bridara.bridara.core.Wallpaper.add(RuntimeEnvironment.getApplication(), new com.bridara.bridara.core.Wallpaper());
		DetectionActivity a = Robolectric.buildActivity(DetectionActivity.class,
				new Intent().putExtra("kindId", 2)).setup().get();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle(1);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MapOSMActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
