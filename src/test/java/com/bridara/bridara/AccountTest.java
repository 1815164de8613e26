/*
 * Runs the account screens under Robolectric against a GameServer that setUp starts on the port
 * from the app's server_port resource and tearDown stops, so each test talks to a new server. Each
 * test builds a screen, fills in and clicks its views, and calls Device.idleUntil with a condition
 * so the server's answer arrives before anything is asserted. Outcomes are read from the User
 * statics, the app's preferences, the Wallet, the stored stocks and the activity Robolectric
 * records as started next. Popups are found by the text they show, so an assertion on a popup
 * checks that its string is on screen.
 */
package com.bridara.bridara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bridara.bridara.core.Egg;
import com.bridara.bridara.core.FoodItem;
import com.bridara.bridara.core.FoodPackage;
import com.bridara.bridara.core.PackCristals;
import com.bridara.bridara.core.PackMobbDolls;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.User;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.fight.FightItem;
import com.bridara.bridara.shop.ItemShoppable;
import com.bridara.bridara.shop.ItemsReceiver;
import com.bridara.bridara.social.CheckFBLikeActivity;
import com.bridara.bridara.social.ForgotEmailPopup;
import com.bridara.bridara.social.RouletteActivity;
import com.bridara.bridara.social.SigninActivity;
import com.bridara.bridara.social.SignupActivity;
import com.bridara.bridara.social.restoration.RestoreActivity;
import com.bridara.bridara.social.trades.TradeCenterActivity;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameServer;

/** Sign-up, sign-in and restore, the lost password, Facebook and the roulette, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private GameServer mServer;

	@Before
	public void setUp() throws Exception {
		Device.prepare();
		mServer = GameServer.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port));
		// commit writes synchronously, so introDone is already stored when the test's first screen
		// reads the preferences.
		RalrerixApplication.mPrefs.edit().putBoolean("introDone", true).commit();
	}

	@After
	public void tearDown() {
		// JUnit runs this after a failing test too, so a server never outlives its test.
		mServer.stop();
	}

	/**
	 * Looks for the text in the window of the popup Device reports as current; with no popup it
	 * gives null, and the tests treat null as the text not being on screen.
	 */
	private static View inPopup(String text) {
		Dialog d = Device.popup();
		return d == null ? null : Device.withText(d.getWindow().getDecorView(), text);
	}

	private static String text(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	/** The sign-up screen, once its tutorial bubble is closed. */
	private static SignupActivity signupScreen() throws Exception {
		SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
		// Two idle steps let a bubble posted after setup appear; when none has appeared, nothing
		// is dismissed and the screen is returned either way.
		Device.idle(2);
		if (Device.popup() != null) {
			Device.popup().dismiss();
		}
		return signup;
	}

	/**
	 * Types the name, the email and the fixed password into the sign-up popup, clicks OK, then
	 * waits with a bound of 60 until User.mSignedUp turns true or a popup with an OK button shows,
	 * which is how a refusal appears; the caller tells the two apart.
	 */
	private static void signupAs(String username, String email) throws Exception {
		((EditText) Device.popup().findViewById(R.id.signupUserName)).setText(username);
		((EditText) Device.popup().findViewById(R.id.signupEmail)).setText(email);
		((EditText) Device.popup().findViewById(R.id.signupPassword)).setText("secret");
		Device.popup().findViewById(R.id.signupButtonOK).performClick();
		Device.idleUntil(60, () -> User.mSignedUp || inPopup("OK") != null);
	}

	@Test
	public void signingUpStoresTheUserAsSignedUpAfterATakenNameIsRefused() throws Exception {
		SignupActivity signup = signupScreen();
		signup.findViewById(R.id.signupWithoutFB).performClick();
		Dialog form = Device.popup();

		signupAs("Pipkin", "me@example.org");
		// The server refuses Pipkin as taken: the refusal popup shows and the flag must stay
		// false.
		assertNotNull(inPopup(text(R.string.signup_popup_username_taken)));
		assertFalse(User.mSignedUp);
		inPopup("OK").performClick();
		// Clicking OK closes only the refusal; the form stays, so the second signupAs types into
		// the same fields.
		assertTrue(form.isShowing());

		signupAs("Newbie", "me@example.org");
		// Success shows in several places at once: the static flag, the stored name, the signedup
		// preference and HomeActivity2's trade center check.
		assertTrue(User.mSignedUp);
		assertEquals("Newbie", User.mUsername);
		assertTrue(RalrerixApplication.mPrefs.getBoolean("signedup", false));
		assertTrue(HomeActivity2.shouldTradeCenterBeVisibleInHomeScreen(signup));
		assertTrue(signup.isFinishing());
		// getNextStartedActivity takes the oldest intent off Robolectric's queue, so this is the
		// first screen started after sign-up.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TradeCenterActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void signingInRestoresTheAccountsPetsAndAchievementsAfterAWrongPasswordIsRefused() throws Exception {
		// The sign-in screen uses the same field and button ids as the sign-up form.
		SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
		((EditText) signin.findViewById(R.id.signupUserName)).setText("Pipkin");
		((EditText) signin.findViewById(R.id.signupPassword)).setText("wrong");
		signin.findViewById(R.id.signupButtonOK).performClick();
		Device.idleUntil(60, () -> inPopup(text(R.string.signin_popup_error_could_not_authenticate)) != null);
		assertNotNull(inPopup(text(R.string.signin_popup_error_could_not_authenticate)));
		// Null shows the refused sign-in started no screen; the error popup is its only answer.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		inPopup("OK").performClick();

		((EditText) signin.findViewById(R.id.signupPassword)).setText("pipkin");
		signin.findViewById(R.id.signupButtonOK).performClick();
		Device.idleUntil(60, () -> signin.isFinishing());
		// The right password finishes sign-in and starts RestoreActivity, which is then built from
		// that same intent so it gets its extras.
		Intent restore = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RestoreActivity.class.getName(), restore.getComponent().getClassName());

		RestoreActivity activity = Robolectric.buildActivity(RestoreActivity.class, restore).setup().get();
		activity.findViewById(R.id.signinConfirmButtonYes).performClick();
		// Restoring takes two confirmations: the Yes button, then a popup found by its confirm
		// text.
		inPopup(text(R.string.signin_last_confirmation_before_restore_confirm)).performClick();
		Device.idleUntil(60, () -> activity.isFinishing());

		Set<Integer> kinds = new HashSet<>();
		for (Ralrerix m : RalrerixApplication.getInstance().getBridara()) {
			kinds.add(m.mKindId);
		}
		// The account holds three pets of only kinds 2 and 5, so two of them share a kind; the set
		// alone would not catch a lost pet, hence the size check.
		assertEquals(3, RalrerixApplication.getInstance().getBridara().size());
		assertEquals(new HashSet<>(java.util.Arrays.asList(2, 5)), kinds);
		assertEquals(5, RalrerixApplication.mGameState.nbVictories.get());
		assertEquals("Pipkin", User.mUsername);
		assertTrue(User.mSignedUp);
		// The restore step's intent was already taken off the queue, so the next one is the home
		// screen.
		assertEquals(HomeActivity2.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theLostPasswordIsAskedOnlyForAValidEmail() throws Exception {
		Activity home = Robolectric.buildActivity(SigninActivity.class).setup().get();
		ForgotEmailPopup popup = new ForgotEmailPopup(home);
		popup.show();
		EditText email = (EditText) Device.popup().findViewById(R.id.forgotEmailEditText);
		email.setText("not an email");
		Device.popup().findViewById(R.id.forgotEmailButton).performClick();
		// The bad format is caught with no server call: the error is asserted right after the
		// click, with no idling.
		assertNotNull(inPopup(text(R.string.signup_popup_email_invalid_format)));
		// Only the error popup closes; the forgot-email popup and its field stay, and the field is
		// typed into again.
		Device.popup().dismiss();

		email.setText("pipkin@bridara.example");
		popup.getDialog().findViewById(R.id.forgotEmailButton).performClick();
		Device.idleUntil(60, () -> inPopup(text(R.string.lost_password_success)) != null);
		assertNotNull(inPopup(text(R.string.lost_password_success)));
		// Success closes the forgot-email popup and shows the success message on its own.
		assertFalse(popup.isShowing());
	}

	@Test
	public void theFacebookFanCheckAnswersDoesNotLikeAndCloses() throws Exception {
		// The Facebook stand-in's sign-in ends as cancelled: the fan check answers "doesn't like" and closes.
		CheckFBLikeActivity check = Robolectric.buildActivity(CheckFBLikeActivity.class).setup().get();
		// The check finishes during setup, with no idling, so the result code is already set when
		// it is read.
		assertTrue(check.isFinishing());
		assertEquals(CheckFBLikeActivity.USER_DOEST_LIKE_ON_FB, shadowOf(check).getResultCode());
	}

	/** The stock of the fight item that a fight item prize is. */
	private static int fightItems(Activity a, ItemShoppable prize) {
		int n = 0;
		for (FightItem item : FightItem.getAllFromFile(a)) {
			n += prize instanceof FightItem && item.staticIdentifier.equals(((FightItem) prize).staticIdentifier) ? item.quantity : 0;
		}
		return n;
	}

	/** The stock of the foods that a food prize holds. */
	private static int food(Activity a, ItemShoppable prize) {
		int n = 0;
		// A prize that is not a FoodPackage walks an empty list and gives 0; a food with no stored
		// entry also adds 0.
		for (FoodPackage.Package p : prize instanceof FoodPackage ? ((FoodPackage) prize).packages : new java.util.ArrayList<FoodPackage.Package>()) {
			FoodItem f = FoodItem.getById(a, p.foodId);
			n += f == null ? 0 : f.quantity;
		}
		return n;
	}

	@Test
	public void theRoulettesPrizeIsCreditedOnce() throws Exception {
		// The server knows the device's wallet from the profile that the app posts.
		com.bridara.bridara.social.SocialCalls.getInstantUpdateMyBridara().start();
		Device.idle(2);
		RouletteActivity roulette = Robolectric.buildActivity(RouletteActivity.class).setup().get();
		// Waits until no popup shows, so the balances below are read after the screen's opening
		// popups have gone.
		Device.idleUntil(60, () -> Device.popup() == null);
		int crystals = Wallet.getInstance().getAmountCristal();
		int mobbdolls = Wallet.getInstance().getAmountMobbDolls();
		// The lever to pull and the slot's question mark show before the spin.
		assertNotNull(((android.widget.ImageView) roulette.findViewById(R.id.buttonRoulettePlay)).getDrawable());
		assertNotNull(((android.widget.ImageView) roulette.findViewById(R.id.slotInterrogation)).getDrawable());
		roulette.findViewById(R.id.buttonRoulettePlay).performClick();
		Device.idleUntil(60, () -> roulette.findViewById(R.id.buttonRouletteGet).isClickable());
		// The prize is the private mWinningItem field, read by reflection once the Get button is
		// live.
		Field f = RouletteActivity.class.getDeclaredField("mWinningItem");
		f.setAccessible(true);
		ItemShoppable prize = (ItemShoppable) f.get(roulette);
		// Every stock is read before the claim, whatever the prize is, so each can be checked by
		// how much it changed.
		int fightItems = fightItems(roulette, prize);
		int food = food(roulette, prize);
		int pets = Ralrerix.Helper.getMyBridara(roulette).size();
		// A free room, where an egg's pet comes.
		Device.freeRoom();
		roulette.findViewById(R.id.buttonRouletteGet).performClick();
		Device.idleUntil(60, () -> roulette.isFinishing());
		// An egg's pet comes once its kind is fetched.
		Device.idleUntil(30, () -> !(prize instanceof Egg) || Ralrerix.Helper.getMyBridara(roulette).size() > pets);

		// Each expected change is the prize's amount for its own type and 0 for the others: a
		// PackCristals of 50 on a balance of 100 must leave 150 crystals, while nbMobbdolls stays
		// 0, so the mobbdolls must not move.
		int nbCrystals = prize instanceof PackCristals ? ((PackCristals) prize).mNbCristals : 0;
		int nbMobbdolls = prize instanceof PackMobbDolls ? ((PackMobbDolls) prize).mMobbDollsValue : 0;
		assertEquals(crystals + nbCrystals, Wallet.getInstance().getAmountCristal());
		assertEquals(mobbdolls + nbMobbdolls, Wallet.getInstance().getAmountMobbDolls());
		// A fight item prize adds its quantityPackage to the stock.
		assertEquals(fightItems + (prize instanceof FightItem ? ((FightItem) prize).quantityPackage : 0), fightItems(roulette, prize));
		int nbFood = 0;
		for (FoodPackage.Package p : prize instanceof FoodPackage ? ((FoodPackage) prize).packages : new java.util.ArrayList<FoodPackage.Package>()) {
			nbFood += p.quantity;
		}
		assertEquals(food + nbFood, food(roulette, prize));
		assertEquals(pets + (prize instanceof Egg ? 1 : 0), Ralrerix.Helper.getMyBridara(roulette).size());

		// The same prize claimed again is refused, and credits nothing more.
		final boolean[] refused = { false };
		prize.launchDownload(roulette, RalrerixApplication.getInstance().getImageCache(), new ItemsReceiver() {
			@Override
			public void onItemsReceived(ItemShoppable item, int result) {
			}

			@Override
			public void onItemsProgress(float progress) {
			}

			@Override
			public void onError(int result) {
				refused[0] = true;
			}
		});
		Device.idleUntil(60, () -> refused[0]);
		assertTrue(refused[0]);
		assertEquals(crystals + nbCrystals, Wallet.getInstance().getAmountCristal());
	}
}
