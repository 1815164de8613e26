/*
 * Shows a dialog where the user types the activation code and checks it against the token that
 * ParentNotificationPopup saved under "TOKEN_ACTIVATE" in RalrerixApplication.mPrefs. A match
 * clears that stored token. Through the given handler it then closes this dialog and shows a
 * thanks dialog whose button calls onCodeEntered. A mismatch only shows an error and leaves this
 * dialog open for another try, while cancel closes it and calls onCancel.
 */
package com.bridara.bridara;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.UiUtil;

public class ParentNotificationCodeVerificationPopup extends RalrerixPopup {
	public ParentNotificationCodeVerificationPopup(final Handler handler,
			final Context context, final View.OnClickListener onCodeEntered,
			final View.OnClickListener onCancel) {
		super(context);
		View v = View
				.inflate(context, R.layout.parental_notice_entercode, null);
		this.setContentView(v);

		final EditText code = (EditText) v.findViewById(R.id.code);
		Button buttonCheckCancel = (Button) v
				.findViewById(R.id.buttonCheckCancel);
		Button activate = (Button) v.findViewById(R.id.activate);
		TextView description = (TextView) v
				.findViewById(R.id.parentalNoticeText);
		MActivity.style(description, context);

		UiUtil.styleButton(context, buttonCheckCancel, 1);
		UiUtil.styleButton(context, activate, 3);

		// The token is read once, when the dialog is built, so a token saved after construction is
		// not seen by this instance.
		final String generatedToken = RalrerixApplication.mPrefs.getString("TOKEN_ACTIVATE", "");
		buttonCheckCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ParentNotificationCodeVerificationPopup.this.dismiss();
				// The dialog is dismissed before the callback, so onCancel always runs with this
				// dialog already closed.
				onCancel.onClick(v);
			}
		});

		activate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String codeEntered = code.getText().toString();
				// The comparison is exact and case-sensitive with no trimming, so "abc123" does
				// not match "ABC123" and a trailing space makes the check fail.
				if (generatedToken.equals(codeEntered)) {
					// code accepted: clear the stored token
					SharedPreferences.Editor editor = RalrerixApplication.mPrefs.edit();
					editor.putString("TOKEN_ACTIVATE", "");
					// commit writes synchronously, so the token is already cleared before the
					// success dialog is posted.
					editor.commit();

					handler.post(new Runnable() {
						@Override
						public void run() {
							ParentNotificationCodeVerificationPopup.this
									.dismiss();
							new RalrerixPopup(context)
									.setMessage("Thanks for activating")
									.setPositiveButton("Go play",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// The dismiss is repeated so the verification dialog
													// is closed before onCodeEntered runs.
													ParentNotificationCodeVerificationPopup.this
															.dismiss();
													onCodeEntered.onClick(v);
												}
											}).show();
						}
					});

				} else {
					// error
					new RalrerixPopup(context)
							.setMessage("Error, wrong code!")
							.setPositiveButton(R.string.OK, null).show();

				}
			}
		});
	}




}
