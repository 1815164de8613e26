/*
 * Robolectric tests that drive the profile, ranking, news, pedia, update check, splash age check,
 * background service and profile tutorial, each against a GameServer that setUp starts on the
 * app's configured port and tearDown stops. Screens are built with Robolectric, and the tests
 * advance the main looper through Device.idle and Device.idleUntil before reading views, popups,
 * preferences and static User and Tuto state. Helpers find views by their text or shape (shows,
 * tileIcon, rows), post player profiles to the server over plain HTTP as a device would
 * (otherPlayer, post), and start the splash screen at its terms step (startSplash).
 */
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
import com.bridara.bridara.core.User;
import com.bridara.bridara.mobblepedia.InfoActivity;
import com.bridara.bridara.mobblepedia.RalrerixPediaActivity;
import com.bridara.bridara.news.NewsActivity;
import com.bridara.bridara.rankings.RankingActivity;
import com.bridara.bridara.util.InstantDownloadTask;

import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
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

	/**
	 * The server runs before any test builds a screen, and the introDone flag is stored before any
	 * screen reads the preferences.
	 */
	@Before
	public void setUp() throws Exception {
		Device.prepare();
		mServer = GameServer.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port));
		RalrerixApplication.mPrefs.edit().putBoolean("introDone", true).commit();
	}

	@After
	public void tearDown() {
		// Stopping the server releases the configured port, so the next test's setUp can start a
		// new server on that same port.
		mServer.stop();
	}

	/** Whether the popup shows a TextView whose text is exactly this one. */
	private static boolean shows(Dialog d, String text) {
		TextView t = Device.withText(d.getWindow().getDecorView(), text);
		// isShown also requires every ancestor to be visible, so a matching TextView that is
		// hidden counts as not shown.
		return t != null && t.isShown();
	}

	/** The tile of the achievement of that name: its icon is the tile's first child. */
	private static ImageView tileIcon(View root, String name) {
		// Depth-first search that recognises a tile by its shape: a group of exactly two children,
		// an ImageView and then a TextView whose text equals the name. The first match in child
		// order wins. It returns null if nothing matches, and the callers dereference the result,
		// so a missing tile fails the test with a NullPointerException.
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
		// The profile's tutorial bubble is seen.
		Tuto.showedAchievement.value = true;
		PlayerProfileActivity profile = Robolectric.buildActivity(PlayerProfileActivity.class).setup().get();
		assertEquals("0/" + com.bridara.bridara.achievements.Achievement.getTotalSizeAchievements(),
				((TextView) profile.findViewById(R.id.bottomTxt)).getText().toString());
		assertNotNull(tileIcon(profile.getWindow().getDecorView(), "First victory").getColorFilter());

		// The first recorded victory unlocks the achievement, and its popup is up after one second
		// of idling. The popup's text is passed as the assertion message so a failure shows what
		// appeared instead.
		RalrerixApplication.mGameState.incrementVictories();
		Device.idle(1);
		Dialog unlocked = Device.popup();
		assertTrue(Device.texts(unlocked.getWindow().getDecorView()), Device.texts(unlocked.getWindow().getDecorView()).startsWith("First victory"));
		Device.idle(3);
		// The achievement's points stay after a restart.
		int points = User.mPoints;
		assertTrue(points > 0);
		// Zeroing the in-memory points before User.init reloads them proves the value was written
		// to storage, not only held in the static field.
		User.mPoints = 0;
		User.init(RuntimeEnvironment.getApplication());
		assertEquals(points, User.mPoints);

		profile = Robolectric.buildActivity(PlayerProfileActivity.class).setup().get();
		assertTrue(((TextView) profile.findViewById(R.id.bottomTxt)).getText().toString().startsWith("1/"));
		assertNull(tileIcon(profile.getWindow().getDecorView(), "First victory").getColorFilter());
		// A second, still locked achievement keeps its filter, so an unlock changes only its own
		// tile.
		assertNotNull(tileIcon(profile.getWindow().getDecorView(), "Fighter").getColorFilter());
	}

	/** Another player's device posts its profile, as every request of the app does. */
	private static void otherPlayer(String udid, String username, int victories) throws Exception {
		// achiv_victory is the count that the fights ranking shows, so the posted players rank
		// with 7 and 1 victories.
		post(new JSONObject().put("udid", udid).put("username", username).put("country", "FR")
				.put("achievements", new JSONObject().put("achiv_victory", victories)));
	}

	/** A request to the server, as a device sends it (here to the keep-alive path). */
	private static void post(JSONObject json) throws Exception {
		URL url = new URL(com.bridara.bridara.util.UrlApi.getApiURL() + "social/keepAlive");
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// The qnl header holds the MD5 of the exact JSON text, computed with the app's own
		// InstantDownloadTask.md5. The body is form-encoded under json-data.
		c.setRequestProperty("qnl", InstantDownloadTask.md5(json.toString()));
		OutputStream out = c.getOutputStream();
		out.write(("json-data=" + URLEncoder.encode(json.toString(), "UTF-8")).getBytes("UTF-8"));
		out.close();
		// getResponseCode sends the request and waits for the reply. A status other than 200 fails
		// the test here, before the ranking is opened.
		assertEquals(200, c.getResponseCode());
	}

	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		// A missing adapter yields an empty list. Each row is inflated fresh with a null
		// convertView and read as "rank username points", for example "2 Me 3" or "#2 Me 3".
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.rank)).getText() + " " + ((TextView) row.findViewById(R.id.username)).getText()
					+ " " + ((TextView) row.findViewById(R.id.points)).getText());
		}
		return out;
	}

	@Test
	public void aRankingListsThePlayersBestFirstWithMine() throws Exception {
		otherPlayer("udid-ann", "Ann", 7);
		otherPlayer("udid-bob", "Bob", 1);
		// The player's own entry uses the name Me with 3 locally recorded victories, which falls
		// between the others' 7 and 1, so it is expected second.
		User.mUsername = "Me";
		// As the sign-up did.
		post(new JSONObject().put("udid", User.mUuid).put("username", "Me"));
		for (int i = 0; i < 3; i++) {
			RalrerixApplication.mGameState.incrementVictories();
		}
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class).putExtra("cat", RankingActivity.RANK_FIGHTS)
				.putExtra("countdown", 3600L).putExtra("rewards", new ArrayList<Integer>(java.util.Arrays.asList(25, 2, 5)));
		final RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class, in).setup().get();
		final ListView list = (ListView) ranking.findViewById(R.id.list);
		Device.idleUntil(30, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		List<String> rows = rows(list);
		assertEquals(3, rows.size());
		assertTrue(rows.toString(), rows.get(0).matches(".*Ann 7") && rows.get(1).matches(".*Me 3") && rows.get(2).matches(".*Bob 1"));
		// The rank may be printed with or without a leading "#".
		assertTrue(rows.get(1).startsWith("2") || rows.get(1).startsWith("#2"));
	}

	@Test
	public void readingAnArticleLowersTheUnreadCountOnHome() throws Exception {
		ActivityController<NewsActivity> news = Robolectric.buildActivity(NewsActivity.class).setup();
		final ListView list = (ListView) news.get().findViewById(R.id.listNews);
		Device.idleUntil(30, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The server has three articles, all unread at this point, so home's badge reads 3.
		assertEquals(3, list.getAdapter().getCount());
		news.pause();
		HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
		assertEquals("3", ((TextView) home.findViewById(R.id.txtNbUnreadNews)).getText().toString());

		news.resume();
		// Opening the first row starts the article screen with the item as a serializable extra.
		// Once that article is read, home's count drops from 3 to 2.
		list.getAdapter().getView(0, null, list).performClick();
		Intent article = shadowOf(news.get()).getNextStartedActivity();
		assertEquals("Bolt is here", ((NewsActivity.NewsItem) article.getSerializableExtra("item")).mTitle);
		news.pause();
		home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
		assertEquals("2", ((TextView) home.findViewById(R.id.txtNbUnreadNews)).getText().toString());
	}

	@Test
	public void thePediaListsEveryKindGreyWhenNotOwnedAndOpensAKindsSheet() throws Exception {
		// Clears the cached pedia JSON so the screen loads the kinds afresh instead of using a
		// list left by an earlier test.
		RalrerixApplication.mCacheRalrerixPediaJson.set(null, 0);
		// The player has a Sprout and a Pebble, no Bolt.
		for (int kind : new int[] { 25, 2 }) {
			com.bridara.bridara.core.Ralrerix pet = new com.bridara.bridara.core.Ralrerix();
			pet.mKindId = kind;
			// The two pets are added only to the in-memory list, which is enough for the pedia to
			// treat kinds 25 and 2 as owned.
			RalrerixApplication.getInstance().getBridara().add(pet);
		}
		RalrerixPediaActivity pedia = Robolectric.buildActivity(RalrerixPediaActivity.class).setup().get();
		final GridView grid = (GridView) pedia.findViewById(R.id.grid);
		Device.idleUntil(30, () -> grid.getAdapter().getCount() > 0);
		assertEquals(3, grid.getAdapter().getCount());
		// In the order of kinds.json.
		int[] kinds = { 25, 2, 5 };
		List<View> cells = new ArrayList<View>();
		for (int i = 0; i < kinds.length; i++) {
			cells.add(grid.getAdapter().getView(i, null, grid));
		}
		// The filters can be set after getView returns, so this waits until each of the three cell
		// images has one.
		Device.idleUntil(30, () -> {
			for (View cell : cells) {
				if (((ImageView) cell.findViewById(R.id.img)).getColorFilter() == null) {
					return false;
				}
			}
			return true;
		});
		for (int i = 0; i < kinds.length; i++) {
			android.graphics.ColorMatrixColorFilter filter = (android.graphics.ColorMatrixColorFilter) ((ImageView) cells.get(i).findViewById(R.id.img)).getColorFilter();
			android.graphics.ColorMatrix m = new android.graphics.ColorMatrix();
			filter.getColorMatrix(m);
			// A new ColorMatrix is the identity. Owned kinds 25 and 2 must carry exactly that,
			// while kind 5, which is not owned, must carry a different matrix.
			assertEquals("kind " + kinds[i], kinds[i] != 5, m.equals(new android.graphics.ColorMatrix()));
		}

		// Cell 2 is kind 5. Its sheet is started through the application context, so the test
		// waits on the application's shadow for the started activity.
		cells.get(2).performClick();
		Device.idleUntil(30, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent info = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
		InfoActivity sheet = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
		assertEquals("Bolt", ((TextView) sheet.findViewById(R.id.name)).getText().toString());
		assertTrue(((TextView) sheet.findViewById(R.id.descr)).getText().toString().contains("sparks"));
		assertEquals("FOUND IN THE STORM EGG", ((TextView) sheet.findViewById(R.id.buttonegg)).getText().toString());
	}

	@Test
	public void aMinimumVersionAboveTheAppsShowsTheUpdatePopup() throws Exception {
		// CURRENT_VERSION + 1 puts the required version above the app's. The property is cleared
		// in finally so that it cannot reach later tests in the same JVM.
		System.setProperty("server.minimumVersion", String.valueOf(RalrerixApplication.CURRENT_VERSION + 1));
		try {
			Robolectric.buildActivity(HomeActivity2.class).setup();
			Device.idleUntil(30, () -> Device.popup() != null);
			Dialog update = Device.popup();
			assertTrue(shows(update, RuntimeEnvironment.getApplication().getString(R.string.new_app_available)));
			update.onBackPressed();
			// Back does not close the update popup: it is still showing afterwards.
			assertTrue(update.isShowing());
			assertTrue(RalrerixApplication.getInstance().requiresUpdate());
		} finally {
			System.clearProperty("server.minimumVersion");
		}
	}

	/** A start after the archive was unpacked, before the terms were accepted. */
	private static void startSplash() throws Exception {
		// With the archive marked as unpacked, the splash screen goes on to the popup that has the
		// activate button.
		RalrerixApplication.mPrefs.edit().putBoolean("archiveUnzipped", true).commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		Device.idleUntil(30, () -> Device.popup() != null && Device.popup().findViewById(R.id.activate) != null);
	}

	@Test
	public void anUnder13AnswerSendsTheParentsEmailAndAWrongCodeIsRefusedAtTheNextStart() throws Exception {
		startSplash();
		Dialog age = Device.popup();
		Calendar nineYearsAgo = Calendar.getInstance();
		// The date is set to January 1 of the year nine years back (DatePicker months start at 0),
		// which gives an age of 8 or 9, under 13 on any day the test runs.
		nineYearsAgo.add(Calendar.YEAR, -9);
		((DatePicker) age.findViewById(R.id.datePicker1)).updateDate(nineYearsAgo.get(Calendar.YEAR), 0, 1);
		age.findViewById(R.id.activate).performClick();
		Device.idle(1);

		Dialog parents = Device.popup();
		((EditText) parents.findViewById(R.id.parentEmail)).setText("parent@example.org");
		parents.findViewById(R.id.parentSend).performClick();
		// Waits until the server has recorded a parents' mail, a new popup has replaced the email
		// popup, and the TOKEN_ACTIVATE preference no longer holds FIRST_TIME.
		Device.idleUntil(30, () -> !mServer.profile().parentsMails().isEmpty() && Device.popup() != parents && Device.popup() != null
				&& !"FIRST_TIME".equals(RalrerixApplication.mPrefs.getString("TOKEN_ACTIVATE", "")));
		String code = RalrerixApplication.mPrefs.getString("TOKEN_ACTIVATE", "");
		// The server keeps each mail as a pair of address and code, and the code sent must be the
		// six-character token stored on the device.
		assertEquals("parent@example.org", mServer.profile().parentsMails().get(0)[0]);
		assertEquals(code, mServer.profile().parentsMails().get(0)[1]);
		assertEquals(6, code.length());
		assertTrue(!User.mIsOver13);

		Device.popup().dismiss();
		// On the next start the splash screen shows the code-entry popup instead of the age
		// question.
		startSplash();
		Dialog check = Device.popup();
		assertNotNull(check.findViewById(R.id.code));
		((EditText) check.findViewById(R.id.code)).setText("WRONG1");
		check.findViewById(R.id.activate).performClick();
		Device.idle(1);
		assertTrue(shows(Device.popup(), "Error, wrong code!"));
		assertEquals(code, RalrerixApplication.mPrefs.getString("TOKEN_ACTIVATE", ""));
	}

	@Test
	public void theTickLowersAPetsSatietyAndAHungryPetsNotificationOpensItsRoom() throws Exception {
		// A room and a pet in it, as the first start makes them.
		Device.freeRoom();
		com.bridara.bridara.core.Ralrerix pet = Device.pet(5);
		int wallId = com.bridara.bridara.core.Wallpaper.getByRalrerixIdInside(RuntimeEnvironment.getApplication(), pet.mId).getId();
		// Hatched, fed and rested, last seen ten hours ago; awake for now.
		pet.mState = 1;
		pet.mSatiety = 1000;
		pet.mSleep = 1000;
		pet.mExcitement = 1000;
		pet.addSatiety(0);
		// Setting the last tick ten hours back gives the first tick ten hours of decay to apply.
		// Setting mLastStateChanged to now keeps the pet awake.
		pet.mLastTickTime = System.currentTimeMillis() - 10 * 3600 * 1000L;
		pet.mLastStateChanged = System.currentTimeMillis();

		// The service ticks as it starts.
		Robolectric.buildService(BackgroundService.class).create();
		Device.idleUntil(30, () -> pet.mSatiety < 1000 && !shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
		assertTrue(pet.mSatiety < 1000);
		List<android.app.Notification> shown = shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		// The notification's PendingIntent opens RalrerixActivity on the pet's own room. The -1
		// default makes a missing wallId fail the comparison.
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(com.bridara.bridara.casual.RalrerixActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(wallId, open.getIntExtra("wallId", -1));
	}

	@Test
	public void theProfilesTutorialTypesItsWholeTextAndIsNotShownAgainAfterARestart() throws Exception {
		Robolectric.buildActivity(PlayerProfileActivity.class).setup();
		String bubble = RuntimeEnvironment.getApplication().getString(R.string.tuto_achievements_1);
		// While it types, the letters still to come show in a light tint: the text is whole.
		Device.idleUntil(30, () -> Device.popup() != null);
		// Checks five times, 50 ms apart while the text is still typing, that the bubble's
		// complete text is already shown, then checks again after eight more seconds.
		for (int i = 0; i < 5; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			assertTrue(Device.texts(Device.popup().getWindow().getDecorView()), shows(Device.popup(), bubble));
		}
		Device.idle(8);
		assertTrue(Device.texts(Device.popup().getWindow().getDecorView()), shows(Device.popup(), bubble));

		// Tuto.init reloads the tutorial flags from storage, so a true value here means that
		// having seen the bubble was saved.
		Tuto.init(RuntimeEnvironment.getApplication());
		assertTrue(Tuto.showedAchievement.value);
	}
}
