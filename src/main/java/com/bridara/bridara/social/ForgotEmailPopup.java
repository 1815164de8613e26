/*
 * Popup that asks for an email address and requests a password reset for it. A click first checks
 * the format locally, and an invalid address only opens an error popup while this one stays open.
 * A valid address shows a progress dialog and sends the request. When the request completes, the
 * response's success code is turned into a message and this popup closes.
 */
package com.bridara.bridara.social;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.DownloadTask;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.StringUtil;

import org.json.JSONObject;

public class ForgotEmailPopup extends RalrerixPopup {

	public ForgotEmailPopup(final Context context) {
		super(context);
		View v = View.inflate(context, R.layout.popup_forgot_email, null);
		
		final EditText editEmail =(EditText) v.findViewById(R.id.forgotEmailEditText);
		
		Button button = (Button) v.findViewById(R.id.forgotEmailButton);
		MActivity.style(button, context);
		MActivity.style((TextView) v.findViewById(R.id.title), context);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = editEmail.getText().toString();
				if (!StringUtil.isValidEmail(email)) {
					new RalrerixPopup(context)
							.setMessage(
									R.string.signup_popup_email_invalid_format)
							.show();
				} else {
					// Dismissed first thing in the completion callback, before any result popup
					// opens.
					final RalrerixProgressDialog progress = RalrerixProgressDialog.show(context, "", context.getString(R.string.loading));
					DownloadTask task = SocialCalls.forgotEmail(email);
					// The listener is assigned before start(), so it is in place when the request
					// runs.
					task.mRequestListener = new RequestListener() {
						@Override
						public void onTaskComplete(JSONObject jResp) {
							progress.dismiss();
							
							// optInt gives 0 when "success" is missing. A 0 or any code other than
							// 1, 2 or 3 shows no message, but this popup still closes below.
							int success = jResp.optInt("success");
							if (success == 1) {
								new RalrerixPopup(context)
										.setPositiveButton(R.string.OK, null)
										.setMessage(R.string.lost_password_success)
										.show();
							} else if (success == 2) {
								new RalrerixPopup(context)
										.setPositiveButton(R.string.OK, null)
										.setMessage(R.string.lost_password_error_doesnt_exist)
										.show();
							} else if (success == 3) {
								new RalrerixPopup(context)
										.setPositiveButton(R.string.OK, null)
										.setMessage(R.string.lost_password_error_too_many_tries)
										.show();
							}
							
							ForgotEmailPopup.this.dismiss();
						}
					};
					task.start();
				}
			}
		});

		setContentView(v);
	}

}
