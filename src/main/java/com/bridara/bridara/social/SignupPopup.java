/*
 * Builds the sign-up dialog from the signup_popup layout, prefilled with the Facebook first name
 * and e-mail. The OK button checks the fields locally in order, then signup sends the request
 * built by SocialCalls. The server's code either closes the form and hands the new Friend to the
 * listener, or shows an error popup over the form, which stays open. The referral popup may set
 * mReferralName at any time before OK, and its value is read when the request is built.
 */
package com.bridara.bridara.social;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.core.User;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.StringUtil;

import org.json.JSONObject;

/**
 * The sign-up form: username, e-mail, password, the newsletter and a referral name (ReferralPopup).
 * It checks the username and the e-mail before sending, stays open while the server refuses, and
 * hands the new account to the listener.
 */
public class SignupPopup extends RalrerixPopup {

	/** A username is 3 to 16 letters, digits or underscores. */
	public static boolean isValidUsername(String username) {
		// matches tests the whole string, so "ab" (two characters) and "a-b" fail while "ab_1"
		// passes; accented letters also fail.
		return username.matches("[A-Za-z0-9_]{3,16}");
	}

	private final Handler mHandler;
	private final OnRegistrationCompleteListener mListener;
	private final String mFacebookId;
	/**
	 * Stays "" unless the referral popup is dismissed, so the request carries an empty name when
	 * the user never opened it.
	 */
	private String mReferralName = "";

	public SignupPopup(SignupActivity activity, Handler handler, OnRegistrationCompleteListener listener, String fbFirstName, String fbId, String fbEmail) {
		super(activity);
		mHandler = handler;
		mListener = listener;
		mFacebookId = fbId;
		View v = View.inflate(activity, R.layout.signup_popup, null);
		final EditText username = (EditText) v.findViewById(R.id.signupUserName);
		final EditText email = (EditText) v.findViewById(R.id.signupEmail);
		final EditText password = (EditText) v.findViewById(R.id.signupPassword);
		final CheckBox newsletter = (CheckBox) v.findViewById(R.id.signupNewsletter);
		// The Facebook first name is only a suggestion: it must still pass isValidUsername on OK,
		// so "Jean Luc" is refused for its space.
		username.setText(fbFirstName);
		email.setText(fbEmail);

		v.findViewById(R.id.signupReferral).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final ReferralPopup referral = new ReferralPopup(c);
				referral.setPositiveButton(R.string.OK, null);
				referral.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Read on every dismissal, so reopening the popup overwrites the name
						// chosen before.
						mReferralName = referral.getReferralName().trim();
					}
				});
				referral.show();
			}
		});

		Button ok = (Button) v.findViewById(R.id.signupButtonOK);
		MActivity.style(ok, activity);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Username and e-mail are trimmed but the password is sent as typed, spaces
				// included; only the first failing check is reported.
				String name = username.getText().toString().trim();
				String mail = email.getText().toString().trim();
				if (!isValidUsername(name)) {
					message(R.string.signup_popup_nickname_invalid_format);
				} else if (!StringUtil.isValidEmail(mail)) {
					message(R.string.signup_popup_email_invalid_format);
				} else if (password.getText().length() == 0) {
					message(R.string.signup_popup_password_empty);
				} else {
					signup(name, mail, password.getText().toString(), newsletter.isChecked());
				}
			}
		});
		setContentView(v);
	}

	private void signup(final String username, final String email, String password, final boolean wantsNewsletter) {
		// The progress dialog stays up until the response arrives, and the listener dismisses it
		// first, whatever the outcome.
		final RalrerixProgressDialog progress = RalrerixProgressDialog.show(c, "", c.getString(R.string.loading));
		InstantDownloadTask task = SocialCalls.getSignupRequest(username, email, mFacebookId, password, wantsNewsletter, mReferralName);
		task.mHandler = mHandler;
		task.mRequestListener = new RequestListener() {
			@Override
			public void onTaskComplete(JSONObject response) {
				progress.dismiss();
				// A missing or non-numeric "success" reads as 0 through optInt and is handled like
				// a response code of 0.
				switch (response.optInt("success")) {
				case SocialCalls.SUCCESS:
					// The newsletter's reward is given once, to an address not subscribed before.
					boolean reward = wantsNewsletter && "".equals(User.mEmailForNewsletter);
					if (wantsNewsletter) {
						// Stored only after the reward was decided, so the check sees the address
						// as it was before this sign-up; swapping the two steps would never grant
						// the reward.
						User.mEmailForNewsletter = email;
					}
					// Only success closes the form; every refusal leaves it open with the fields
					// kept, so the user can correct them and press OK again.
					dismiss();
					// optJSONObject gives null when "data" is absent, and that null goes to
					// Friend.fromJSON unchecked.
					mListener.onRegistrationComplete(Friend.fromJSON(response.optJSONObject("data")), reward);
					break;
				case SocialCalls.USERNAME_ALREADY_TAKEN:
					message(R.string.signup_popup_username_taken);
					break;
				case SocialCalls.EMAIL_ALREADY_TAKEN:
					message(R.string.signup_popup_email_taken);
					break;
				case SocialCalls.UDID_ALREADY_TAKEN:
					message(R.string.signup_popup_udid_taken);
					break;
				case SocialCalls.FB_ALREADY_TAKEN:
					message(R.string.signup_popup_fb_taken);
					break;
				default:
					message(R.string.error);
					break;
				}
			}
		};
		task.start();
	}

	private void message(int text) {
		// Each error opens its own popup over the form instead of replacing it.
		new RalrerixPopup(c).setMessage(text).setPositiveButton(R.string.OK, null).show();
	}
}
