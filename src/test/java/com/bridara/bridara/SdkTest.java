/*
 * Robolectric tests of the bundled third-party pieces: install-referrer broadcasts and what the
 * app and the ognsdk store keep from them, a protobuf round trip of the Nakama User message, and
 * the mobihelp feedback and article screens. No game server is started. Each test drives its
 * component through a broadcast, a menu click or an intent, then idles the main looper so queued
 * work has run before the assertions.
 */
package com.bridara.bridara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.bridara.bridara.core.User;
import com.ralrolor.mobihelp.activity.ConversationActivity;
import com.ralrolor.mobihelp.activity.FeedbackActivity;
import com.ralrolor.mobihelp.activity.SolutionArticleActivity;
import com.google.protobuf.Timestamp;
import com.opera.ognsdk.storage.InstallReferrerStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The outside SDKs' pieces: the install-referrer receivers, the support screens, the Nakama messages. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

	/**
	 * One INSTALL_REFERRER broadcast reaches every registered receiver, so the app and the ognsdk
	 * store both get the same referrer; idling the main looper delivers it.
	 */
	private static void sendReferrer(String referrer) {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anInstallReferrerIsStoredOnTheUser() {
		sendReferrer("utm_source=friend&user_ref=kim");

		assertEquals("utm_source=friend&user_ref=kim", User.mInstallReferrer);
		assertEquals("utm_source=friend&user_ref=kim", RalrerixApplication.mPrefs.getString("installReferrer", ""));
	}

	@Test
	public void theOperaReceiverStoresThePairsOnlyWhenTheTargetIsThisPackage() {
		// Tokens are separated by ':'. When target names another package, nothing is stored.
		sendReferrer("target=com.other.game:campaign=winter");
		assertNull(InstallReferrerStore.getInstance().get("campaign"));

		// A token with two '=' is skipped; the others are kept.
		sendReferrer("target=com.bridara.bridara:campaign=spring:bad=a=b");
		assertEquals("spring", InstallReferrerStore.getInstance().get("campaign"));
		assertEquals("com.bridara.bridara", InstallReferrerStore.getInstance().get("target"));
		assertNull(InstallReferrerStore.getInstance().get("bad"));
	}

	@Test
	public void aNakamaUserWrittenAndParsedBackKeepsItsFields() throws Exception {
		com.synozo.nakama.api.User user = com.synozo.nakama.api.User.newBuilder().setId("u1").setUsername("kim")
				.setDisplayName("Kim").setOnline(true).setEdgeCount(7)
				.setCreateTime(Timestamp.newBuilder().setSeconds(1500000000L).build()).build();

		// Built with the protobuf builder, serialised and parsed back: the set fields return
		// unchanged, the unset update time is absent, and the unset steam id reads as the default
		// string.
		com.synozo.nakama.api.User back = com.synozo.nakama.api.User.parseFrom(user.toByteArray());

		assertEquals("u1", back.getId());
		assertEquals("kim", back.getUsername());
		assertEquals("Kim", back.getDisplayName());
		assertTrue(back.getOnline());
		assertEquals(7, back.getEdgeCount());
		assertTrue(back.hasCreateTime());
		assertEquals(1500000000L, back.getCreateTime().getSeconds());
		assertFalse(back.hasUpdateTime());
		assertEquals("", back.getSteamId());
	}

	private static FeedbackActivity feedback(Intent intent) {
		// setClass retargets whatever intent is passed, so callers only need to add extras.
		return Robolectric.buildActivity(FeedbackActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
	}

	private static void submit(FeedbackActivity activity) {
		// Submitting is a click on the menu item; idling lets the work it posts finish before the
		// result is read.
		shadowOf(activity).clickMenuItem(R.id.mobihelp_menu_item_submit);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aTicketWithNoDescriptionIsRefusedAndAFilledOneIsAnswered() {
		FeedbackActivity activity = feedback(new Intent());
		((EditText) activity.findViewById(R.id.mobihelp_feedback_name)).setText("Kim");
		((EditText) activity.findViewById(R.id.mobihelp_feedback_email)).setText("kim@example.com");
		EditText description = (EditText) activity.findViewById(R.id.mobihelp_feedback_problem_description);

		submit(activity);
		// With no description, the field gets an error and no activity starts.
		assertEquals(activity.getString(R.string.mobihelp_error_description_not_present), description.getError().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Once filled, submitting finishes the activity and opens the conversation with ticket id
		// 1 and the description trimmed of outer spaces.
		description.setText("  The game stops when I feed my pet ");
		submit(activity);
		assertTrue(activity.isFinishing());
		Intent conversation = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(), conversation.getComponent().getClassName());
		assertEquals("1", conversation.getStringExtra("ticket_id"));
		assertEquals("The game stops when I feed my pet", conversation.getStringExtra("ticket_desc"));
	}

	@Test
	public void aDirectFeedbackWithTheStoredNameAndEmailClosesWithThanks() {
		// Name and email are stored in the mobihelp prefs. In direct-feedback mode the email field
		// is hidden, and submitting closes with the success toast without opening anything.
		RuntimeEnvironment.getApplication().getSharedPreferences("mobihelp", 0).edit().putString("USER_NAME", "Kim")
				.putString("USER_EMAIL", "kim@example.com").commit();
		FeedbackActivity activity = feedback(new Intent().putExtra("ticket_desc", "Thanks").putExtra("DIRECT_FEEDBACK_ONLY", true));

		assertEquals(View.GONE, activity.findViewById(R.id.mobihelp_feedback_email).getVisibility());
		submit(activity);
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.mobihelp_message_request_succeded), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anArticleIsShownByItsId() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SolutionArticleActivity.class).putExtra("articleId", "1");
		SolutionArticleActivity activity = Robolectric.buildActivity(SolutionArticleActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// Article 1's title goes to the action bar, and its body into the WebView that is the
		// first child of the content view's root, loaded through loadDataWithBaseURL.
		assertEquals("How do I feed my pet?", activity.getActionBar().getTitle().toString());
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		WebView web = (WebView) root.getChildAt(0);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		assertTrue(page.data.contains("Drag a dish onto your pet."));
	}
}
