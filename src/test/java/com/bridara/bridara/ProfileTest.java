package com.bridara.bridara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridara.bridara.achievements.PlayerProfileActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameServer;

/** The profile, rankings, news, pedia, settings, service and under-13 path against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private GameServer mServer;

	@Before
	public void setUp() throws Exception {
		Device.prepare();
		mServer = GameServer.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port));
		RalrerixApplication.mPrefs.edit().putBoolean("introDone", true).commit();
		// The tutorials' bubbles are seen.
		Tuto.finish(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The tile of the achievement of that name: its icon is the tile's first child. */
	private static ImageView tileIcon(View root, String name) {
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			if (g.getChildCount() == 2 && g.getChildAt(0) instanceof ImageView && g.getChildAt(1) instanceof TextView
					&& name.equals(((TextView) g.getChildAt(1)).getText().toString())) {
				return (ImageView) g.getChildAt(0);
			}
			for (int i = 0; i < g.getChildCount(); i++) {
				ImageView found = tileIcon(g.getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void anUnlockedAchievementPopsUpAndTheProfileShowsItInColour() throws Exception {
		PlayerProfileActivity profile = Robolectric.buildActivity(PlayerProfileActivity.class).setup().get();
		assertEquals("0/" + com.bridara.bridara.achievements.Achievement.getTotalSizeAchievements(),
				((TextView) profile.findViewById(R.id.bottomTxt)).getText().toString());
		assertNotNull(tileIcon(profile.getWindow().getDecorView(), "First victory").getColorFilter());

		RalrerixApplication.mGameState.incrementVictories();
		Device.idle(1);
		Dialog unlocked = Device.popup();
		assertTrue(texts(unlocked.getWindow().getDecorView()).toString(), texts(unlocked.getWindow().getDecorView()).get(0).startsWith("First victory"));
		Device.idle(3);

		profile = Robolectric.buildActivity(PlayerProfileActivity.class).setup().get();
		assertTrue(((TextView) profile.findViewById(R.id.bottomTxt)).getText().toString().startsWith("1/"));
		assertNull(tileIcon(profile.getWindow().getDecorView(), "First victory").getColorFilter());
		assertNotNull(tileIcon(profile.getWindow().getDecorView(), "Fighter").getColorFilter());
	}
}
