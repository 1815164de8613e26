/*
 * Robolectric tests for the pet and friend pickers of the newer fight screens, and for
 * fight-request answers sent through OnBattleResponseBroadcastReceiver's pending intents. They run
 * against a GameServer whose fight() state can be queried directly. post() sends raw JSON through
 * InstantDownloadTask to set up users and friendships on the server. pets() stores standing pets,
 * each in its own room. pipkinsRequest loads the social data into mSocialNews as the app does and
 * returns a match id. The tests then check both the server's waiting requests and the local state.
 */
package com.bridara.bridara.revival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bridara.battle.PickFriendActivity;
import com.bridara.battle.PickRalrerixActivity;
import com.bridara.bridara.Device;
import com.bridara.bridara.R;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.RalrerixState;
import com.bridara.bridara.core.User;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.fight.NewFightBridaraActivity;
import com.bridara.bridara.social.SocialCalls;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.mobblescommon.OnBattleResponseBroadcastReceiver;
import com.bridara.mobblescommon.core.RalrerixV2;
import com.bridara.mobblescommon.social.Friend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameServer;

/** The newer fight screens' pickers and the answer to a fight request, on the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {
	private GameServer mServer;

	@Before
	public void setUp() throws Exception {
		Device.prepare();
		mServer = GameServer.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port));
		RalrerixApplication.mPrefs.edit().putBoolean("introDone", true).commit();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private static void post(String path, JSONObject json) throws Exception {
		// A one-element array lets the callback set a flag the wait can read. Only completion
		// within 30 steps is awaited, and the answer is not inspected.
		final boolean[] done = { false };
		new InstantDownloadTask(path, "POST", json, r -> done[0] = true).start();
		Device.idleUntil(30, () -> done[0]);
	}

	/** Pets of these kinds in rooms, out of their eggs. */
	private static Ralrerix[] pets(int... kindIds) throws Exception {
		// Each pet gets a room of its own, with kind ids starting at 17, so there is always a room
		// for it.
		Ralrerix[] pets = new Ralrerix[kindIds.length];
		for (int i = 0; i < kindIds.length; i++) {
			Wallpaper room = new Wallpaper();
			room.kindId = 17 + i;
			room.unlocked = true;
			Wallpaper.add(RuntimeEnvironment.getApplication(), room);
			pets[i] = Device.pet(kindIds[i]);
			// STANDING marks the pet as out of its egg, and update stores that.
			pets[i].setState(RalrerixState.STANDING);
			pets[i].update(RuntimeEnvironment.getApplication());
		}
		RalrerixApplication.getInstance().loadBridara();
		return pets;
	}

	/** The row of the list that shows this text, once laid out. */
	private static View row(RecyclerView list, String text) throws Exception {
		// After one idle step for layout, finds the view with the text and climbs its parents to
		// the list's direct child, the item view that takes the click. The text must be on screen,
		// otherwise withText gives nothing to climb from.
		Device.idle(1);
		View row = Device.withText(list, text);
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		return row;
	}

	@Test
	public void theFriendPickerSearchesByNameAndAnswersTheTappedFriend() throws Exception {
		// Lily and the player sign up; Lily asks the player, who asks Lily and Pipkin back.
		post("social/signup", new JSONObject().put("udid", "lily-udid").put("username", "Lily").put("email", "lily@example.org"));
		// The player signs up with User.mUuid, so the server ties this account to the app's user.
		post("social/signup", new JSONObject().put("udid", User.mUuid).put("username", "Kim").put("email", "kim@example.org"));
		post("social/addFriends", new JSONObject().put("udid", "lily-udid").put("usernames", new JSONArray().put("Kim")));
		// Lily has already asked the player, so both names become friends and the picker shows 2.
		post("social/addFriends", new JSONObject().put("udid", User.mUuid).put("usernames", new JSONArray().put("Lily").put("Pipkin")));

		PickFriendActivity pick = Robolectric.buildActivity(PickFriendActivity.class).setup().get();
		RecyclerView list = pick.findViewById(R.id.list);
		assertTrue(Device.idleUntil(30, () -> list.getAdapter().getItemCount() == 2));
		SearchView search = (SearchView) ((Toolbar) pick.findViewById(R.id.my_toolbar)).getMenu().findItem(R.id.action_search).getActionView();
		// An upper-case query still finds Pipkin, so the search ignores case.
		search.setQuery("PIP", false);
		Device.idle(1);
		assertEquals("Pipkin", Device.texts(list).trim());
		// A blank query brings back the full list of 2.
		search.setQuery(" ", false);
		assertEquals(2, list.getAdapter().getItemCount());

		row(list, "Pipkin").performClick();
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		// The chosen friend comes back as a Friend parcelable under the picker's own extra key.
		assertEquals("Pipkin", ((Friend) shadowOf(pick).getResultIntent().getParcelableExtra(PickFriendActivity.Companion.getExtraFriendKey())).name);
	}

	@Test
	public void thePetPickerLeavesOutEggsAndThePreselectedPetsAndAnswersTheTappedPet() throws Exception {
		Ralrerix[] pets = pets(5, 25, 2);
		// The third pet goes back into its egg, and the second is preselected. Of three pets only
		// the first remains to pick, so the count is 1.
		pets[2].setState(RalrerixState.INCUBATING);
		pets[2].update(RuntimeEnvironment.getApplication());
		RalrerixApplication.getInstance().loadBridara();
		// The index passes through to the result unchanged, as the final assertion checks.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickRalrerixActivity.class)
				.putExtra("arg.PreselectedBridara", new RalrerixV2[] { new RalrerixV2(pets[1]) }).putExtra("arg.Index", 2);

		PickRalrerixActivity pick = Robolectric.buildActivity(PickRalrerixActivity.class, intent).setup().get();
		RecyclerView list = pick.findViewById(R.id.list);
		assertTrue(Device.idleUntil(30, () -> list.getAdapter().getItemCount() > 0));
		assertEquals(1, list.getAdapter().getItemCount());
		// A blank search shows the same list, the preselected pet still out.
		((SearchView) ((Toolbar) pick.findViewById(R.id.my_toolbar)).getMenu().findItem(R.id.action_search).getActionView()).setQuery(" ", false);
		assertEquals(1, list.getAdapter().getItemCount());
		// The picker shows names in upper case.
		row(list, pets[0].mName.toUpperCase()).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals(pets[0].mUuid, shadowOf(pick).getResultIntent().getStringExtra("arg.Bridara.Udid"));
		assertEquals(2, shadowOf(pick).getResultIntent().getIntExtra("arg.Index", 0));
	}

	/** Pipkin, a friend, asks the player's hatched pet to fight; the game learns of it as its friends list does. */
	private String pipkinsRequest() throws Exception {
		// A single standing pet, which is the one the request is made for.
		pets(5);
		post("social/addFriends", new JSONObject().put("udid", User.mUuid).put("usernames", new JSONArray().put("Pipkin")));
		final boolean[] done = { false };
		// Fetches social activity the way the app does and stores its data object in mSocialNews,
		// where the fight requests are read from.
		SocialCalls.getInstantSocialActivityWithoutProfiles(RuntimeEnvironment.getApplication(), r -> {
			RalrerixApplication.mSocialNews.setData(r.optJSONObject("data"));
			done[0] = true;
		}).start();
		Device.idleUntil(30, () -> done[0]);
		// The fight server holds exactly one waiting request for the player.
		assertEquals(1, mServer.fight().requestsFor(User.mUuid).length());
		// The match id is the first local request's id, as a string for the pending-intent calls.
		return String.valueOf(RalrerixApplication.mSocialNews.mFightRequests.get(0).id);
	}

	@Test
	public void aRefusalFromTheNotificationDropsPipkinsRequestOnTheServer() throws Exception {
		String matchId = pipkinsRequest();
		// Sends the refuse intent. The request must then disappear on the server and locally, and
		// no activity may start.
		OnBattleResponseBroadcastReceiver.Companion.createRefusePendingIntent(RuntimeEnvironment.getApplication(), matchId).send();

		assertTrue(Device.idleUntil(30, () -> mServer.fight().requestsFor(User.mUuid).length() == 0));
		assertTrue(Device.idleUntil(5, () -> RalrerixApplication.mSocialNews.mFightRequests.isEmpty()));
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void anAcceptanceFromTheNotificationStartsTheFightOfPipkinsRequest() throws Exception {
		String matchId = pipkinsRequest();
		// The pet named in the request is read before answering, to compare with the fight
		// intent's extra.
		String myPet = RalrerixApplication.mSocialNews.mFightRequests.get(0).mMyRalrerix.mUuid;
		OnBattleResponseBroadcastReceiver.Companion.createResponsePendingIntent(RuntimeEnvironment.getApplication(), "accept", matchId, "Pipkin").send();
		Device.idle(1);

		Intent fight = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewFightBridaraActivity.class.getName(), fight.getComponent().getClassName());
		// The string match id parses back to the int fightId the fight screen receives.
		assertEquals(Integer.parseInt(matchId), fight.getIntExtra("fightId", 0));
		assertEquals(myPet, fight.getStringExtra("ralrerixUdid"));
		// Accepted on the fight server: the request is no longer waiting.
		assertTrue(Device.idleUntil(30, () -> mServer.fight().requestsFor(User.mUuid).length() == 0));
		// Unlike a refusal, accepting leaves the local request list as it was.
		assertFalse(RalrerixApplication.mSocialNews.mFightRequests.isEmpty());
	}
}
