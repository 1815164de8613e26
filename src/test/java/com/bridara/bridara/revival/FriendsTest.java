/*
 * Exercises the add-a-friend, friends list, friend profile, filter and change-password screens
 * under Robolectric, each test with its own game server on the app's configured port. The helpers
 * drive a screen and wait for its asynchronous answer. add types a name and waits for the message
 * line, profile opens the friend's profile and waits for its pets grid, and answer runs a raw
 * server call and returns its success code. The profile and delete tests first add the friend
 * through the add screen, so that the profile they open belongs to a friend.
 */
package com.bridara.bridara.revival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bridara.bridara.Device;
import com.bridara.bridara.R;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.core.User;
import com.bridara.bridara.revival.social.FilterData;
import com.bridara.bridara.revival.social.FiltersActivity;
import com.bridara.bridara.revival.social.RalrerixFilter;
import com.bridara.bridara.revival.social.addfriend.AddFriendActivity;
import com.bridara.bridara.revival.social.profile.NewFriendProfileActivity;
import com.bridara.bridara.revival.social.profile.OwnedRalrerix;
import com.bridara.bridara.revival.userprofile.ChangePasswordActivity;
import com.bridara.bridara.social.FriendsActivity;
import com.bridara.bridara.social.MultiTradeActivity;
import com.bridara.bridara.social.SocialCalls;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.mobblescommon.social.Friend;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.MultiTypeAdapter;
import server.GameServer;

/** The newer version's friends and account screens, against the stand-in server and its player Pipkin. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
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

	/** Types the name on the add-a-friend screen and adds it; the message shown. */
	private static String add(AddFriendActivity screen, String name) throws Exception {
		// The message is cleared first so the wait below ends only on the answer to this add, not
		// on the previous one's text.
		TextView message = screen.findViewById(R.id.message);
		message.setText("");
		((EditText) screen.findViewById(R.id.username)).setText(name);
		screen.findViewById(R.id.button_add).performClick();
		// The server's reply fills the message; callers compare it with the app's string
		// resources.
		Device.idleUntil(10, () -> message.getText().length() > 0);
		return message.getText().toString();
	}

	/** Pipkin's profile, loaded. */
	private static NewFriendProfileActivity profile() throws Exception {
		// The profile reads the friend from the intent extra, under the key the activity's
		// companion supplies.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFriendProfileActivity.class)
				.putExtra(NewFriendProfileActivity.Companion.getARG_FRIEND(), new Friend("Pipkin"));
		NewFriendProfileActivity screen = Robolectric.buildActivity(NewFriendProfileActivity.class, intent).setup().get();
		// The pets adapter filling is the sign that the profile has loaded.
		Device.idleUntil(10, () -> screen.getAdapterRalrerix().getItemCount() > 0);
		return screen;
	}

	/** What the server answers to a call of the game (its success code). */
	private static int answer(InstantDownloadTask task) throws Exception {
		// -1 marks no answer yet; any reply sets 0 or more, including 0 when the reply lacks
		// success, since optInt defaults to 0.
		AtomicInteger code = new AtomicInteger(-1);
		// The listener is set before start so the reply cannot arrive unheard.
		task.mRequestListener = json -> code.set(json.optInt("success"));
		task.start();
		Device.idleUntil(10, () -> code.get() >= 0);
		return code.get();
	}

	@Test
	public void addingPipkinByNameMakesHimAFriendAndAnUnknownNameIsRefused() throws Exception {
		AddFriendActivity screen = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.username)).setText("no");
		// A name this short keeps the add button disabled.
		assertFalse(screen.findViewById(R.id.button_add).isEnabled());

		// Three answers in order: the unknown name refused, the invite sent, then the same name
		// again found to be a friend already.
		assertEquals(screen.getString(R.string.friendslist_invite_user_doesnt_exist), add(screen, "Nobody"));
		assertEquals(screen.getString(R.string.friendslist_invite_sent_successfully), add(screen, "Pipkin"));
		assertEquals(screen.getString(R.string.friendslist_invite_already_friend), add(screen, "Pipkin"));

		FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		// The list loads asynchronously; the idle lets it show before its texts are read.
		Device.idle(3);
		assertTrue(Device.texts(friends.getWindow().getDecorView()).contains("Pipkin"));
	}

	@Test
	public void theInviteOpensTheShareChooserWithTheGamesInvitation() {
		// The user name is emptied before the screen is built; the shared text is then expected to
		// equal the plain invite string.
		User.mUsername = "";
		AddFriendActivity screen = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		screen.findViewById(R.id.invite).performClick();
		// The invite starts a chooser, and the share intent it wraps sits in its EXTRA_INTENT.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(screen.getString(R.string.home_invite_text), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theProfileShowsTheFriendsPetsAmongAllKindsAndItsButtonsOpenTheTradeOrTheGift() throws Exception {
		// Added first, since the profile and its trade and gift buttons are about a friend.
		add(Robolectric.buildActivity(AddFriendActivity.class).setup().get(), "Pipkin");
		NewFriendProfileActivity screen = profile();
		assertEquals("Pipkin", screen.getSupportActionBar().getTitle().toString());
		assertTrue(((TextView) screen.findViewById(R.id.member_since)).getText().toString().startsWith("Member since 20"));
		// Pipkin has a Pebble and two Bolts: two kinds of the pedia's three.
		assertEquals("66.7%", ((TextView) screen.findViewById(R.id.percent_bridara)).getText().toString());
		// Each kind's name followed by "+ " if owned or "- " if not, in the adapter's display
		// order, which covers owned and unowned kinds alike.
		StringBuilder owned = new StringBuilder();
		for (Object kind : screen.getAdapterRalrerix().getDisplayedItems()) {
			owned.append(((OwnedRalrerix) kind).getRalrerix().name).append(((OwnedRalrerix) kind).getOwned() ? "+ " : "- ");
		}
		assertEquals("Sprout- Pebble+ Bolt+ ", owned.toString());

		// The trade button opens MultiTradeActivity with the friend and all his pets and gift
		// false; the gift button opens it with gift true.
		screen.findViewById(R.id.bottom_button).performClick();
		Intent trade = shadowOf(screen).getNextStartedActivity();
		assertEquals(MultiTradeActivity.class.getName(), trade.getComponent().getClassName());
		assertEquals(3, ((com.bridara.bridara.social.Friend) trade.getSerializableExtra("friend")).mBridara.size());
		assertFalse(trade.getBooleanExtra("gift", true));
		screen.findViewById(R.id.bottom_button_gift).performClick();
		assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra("gift", false));
	}

	@Test
	public void aFriendDeletedFromItsProfileIsNoLongerInTheFriendsList() throws Exception {
		add(Robolectric.buildActivity(AddFriendActivity.class).setup().get(), "Pipkin");
		NewFriendProfileActivity screen = profile();
		// The profile's delete action, reached by its menu id, shows a confirmation that names the
		// friend.
		shadowOf(screen).clickMenuItem(123);
		AlertDialog ask = (AlertDialog) Device.popup();
		assertTrue(Device.texts(ask.getWindow().getDecorView()).contains("Pipkin will no longer be your friend."));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming deletes the friend on the server; the screen then finishes with RESULT_OK for
		// whoever opened it.
		Device.idleUntil(10, screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		Device.idle(3);
		// A freshly built list, loaded from the server, no longer shows the name.
		assertFalse(Device.texts(friends.getWindow().getDecorView()).contains("Pipkin"));
	}

	@Test
	public void theFiltersAnswerTheKindsToggled() throws Exception {
		ArrayList<RalrerixFilter> bolt = new ArrayList<>();
		// The screen opens with one kind already selected, the filter for kind 5, which shows as
		// the third cell.
		bolt.add(new RalrerixFilter(5, "", true));
		Intent intent = FiltersActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), new FilterData(false, bolt));
		FiltersActivity screen = Robolectric.buildActivity(FiltersActivity.class, intent).setup().get();
		RecyclerView grid = screen.findViewById(R.id.grid);
		// Three cells, one per kind, once the adapter has loaded.
		Device.idleUntil(10, () -> grid.getAdapter().getItemCount() == 3);
		// Measured and laid out by hand so the grid creates its child views, which makes the texts
		// findable and clickable.
		grid.measure(0, 0);
		grid.layout(0, 0, 320, 400);
		assertTrue(((RalrerixFilter) ((MultiTypeAdapter) grid.getAdapter()).getDisplayedItems().get(2)).isSelected());

		((View) Device.withText(grid, "Pebble").getParent()).performClick();
		((View) Device.withText(grid, "Bolt").getParent()).performClick();
		// Clicking Bolt deselects the preselected cell and clicking Pebble selects it, so the
		// applied filter holds one kind; deals accepted is ticked before applying.
		screen.findViewById(R.id.checkbox_deals_accept).performClick();
		screen.findViewById(R.id.button_apply).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The applied filter comes back as a parcelable under the "filter" key.
		FilterData filter = shadowOf(screen).getResultIntent().getParcelableExtra("filter");
		assertTrue(filter.getAcceptDeals());
		assertEquals(1, filter.getBridara().size());
		assertEquals(2, filter.getBridara().get(0).getKindId());
	}

	@Test
	public void aPasswordChangeIsRefusedWithTheWrongCurrentPasswordAndWithTheRightOneSignInTakesTheNewOne() throws Exception {
		// Signs up the account whose password is changed below; the call answers 1.
		assertEquals(1, answer(SocialCalls.getSignupRequest("Newbie", "newbie@example.org", "", "secret", false, "")));
		ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		EditText current = screen.findViewById(R.id.edit_current);
		EditText fresh = screen.findViewById(R.id.edit_new);
		EditText again = screen.findViewById(R.id.edit_new_confirmation);

		// Refused before sending: an empty new password, then a confirmation that differs.
		current.setText("secret");
		// The new password is empty, so the screen sets an error on that field and sends nothing.
		screen.findViewById(R.id.button_change).performClick();
		assertEquals(screen.getString(R.string.signup_error_password), fresh.getError().toString());
		fresh.setText("fresh");
		again.setText("other");
		// A confirmation that differs puts the error on the confirmation field instead.
		screen.findViewById(R.id.button_change).performClick();
		assertEquals(screen.getString(R.string.password_confirmation_error), again.getError().toString());

		current.setText("wrong");
		again.setText("fresh");
		// Well-formed now but with the wrong current password, the request reaches the server, and
		// its refusal arrives later as an error on the current field, hence the wait.
		screen.findViewById(R.id.button_change).performClick();
		Device.idleUntil(10, () -> current.getError() != null);
		assertEquals(screen.getString(R.string.password_invalid), current.getError().toString());

		current.setText("secret");
		screen.findViewById(R.id.button_change).performClick();
		// With the right current password the change goes through: the screen finishes, toasts,
		// and the error from the previous attempt is gone.
		Device.idleUntil(10, screen::isFinishing);
		assertEquals(screen.getString(R.string.password_success), ShadowToast.getTextOfLatestToast());
		assertNull(current.getError());

		// Signing in with the old password now answers 2, not 1, while the new password answers 1.
		assertEquals(2, answer(SocialCalls.getSigninRequest("Newbie", null, "secret", null)));
		assertEquals(1, answer(SocialCalls.getSigninRequest("Newbie", null, "fresh", null)));
	}
}
