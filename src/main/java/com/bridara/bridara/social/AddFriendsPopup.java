/*
 * Builds the add-friends popup with three entry points: sending a friend request for a typed
 * username, opening the app-invite popup, and launching DiscoverActivity to scan for friends. The
 * username path checks the name locally first. It then starts a SocialCalls.addFriends task behind
 * a cancellable progress dialog and handles the reply on the caller's Handler, mapping the numeric
 * "success" code to a message. The invite and scan buttons are hidden depending on the constructor
 * flag and User.mIsOver13.
 */
package com.bridara.bridara.social;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridara.bridara.Analytics;
import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.core.ABConfig;
import com.bridara.bridara.core.User;
import com.bridara.bridara.social.invite.AppInvitesPopup;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.RalrerixLogger;
import com.bridara.bridara.util.RequestListener;

import org.json.JSONObject;

public class AddFriendsPopup extends RalrerixPopup
{
	private Button				mButtonInvite;
	private Typeface			mFont;
	private LinearLayout		mButtonScan;
	private AlertDialog			mAlertDialog;
	private RalrerixProgressDialog	mProgressDialog;

	/**
	 * handler must be non-null, because every reply from the add-friend request is posted to it
	 * and the progress dialog and message popups are handled inside that posted Runnable.
	 */
	public AddFriendsPopup(final MActivity context, boolean displayInviteFriendsByEmail, final Handler handler)
	{
		super(context);
		mFont = MActivity.getFont(context);

		final View layout = LayoutInflater.from(context).inflate(R.layout.friends_add_popup, null);
		setContentView(layout);

		TextView label = ((TextView) layout.findViewById(R.id.typeYourFriendName));
		label.setTypeface(mFont);

		final EditText edittext = (EditText) layout.findViewById(R.id.friendsAddPopupText);

		// Add friend by username
		Button invite = ((Button) layout.findViewById(R.id.friendsAddPopupAddButton));
		invite.setTypeface(mFont);
		invite.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String username = edittext.getText().toString();
				// An invalid name stops here with an error popup, so no analytics event is logged
				// and no request is sent.
				if (!SignupPopup.isValidUsername(username))
				{
					showDialog(context, context.getString(R.string.signup_popup_nickname_invalid_format));
					return;
				}

				Analytics.socialAddedFriendByUserName();

				// The task is only created here; start() comes at the end of this handler, after
				// mRequestListener is attached, so the reply always has a listener.
				final InstantDownloadTask signuptask = SocialCalls.addFriends(new String[] { username });

				mProgressDialog = new RalrerixProgressDialog(context);
				mProgressDialog.setMessage(context.getString(R.string.loading));
				mProgressDialog.show();
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						// Cancelling hides the progress dialog and cancels the task, but this
						// popup stays open so the user can try again.
						mProgressDialog.dismiss();
						signuptask.cancel();
					}
				});

				signuptask.mRequestListener = new RequestListener()
				{
					@Override
					public void onTaskComplete(final JSONObject jResp)
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								mProgressDialog.dismiss();
								// A reply without a "success" field gives -1, which matches no
								// branch, so only the progress dialog closes. Example: 1 reloads
								// the friends news, closes this popup and shows the sent message;
								// 2 reloads and shows the same message but leaves this popup open;
								// 3 closes this popup and shows the already-sent message.
								int success = jResp.optInt("success", -1);
								// The friends screen reloads: the player asked may have accepted already.
								if (success == 1 || success == 2)
									RalrerixApplication.mSocialNews.notifyChanged();
								if (success == 1)
								{
									getDialog().dismiss();
									showDialog(context, context.getString(R.string.friendslist_invite_sent_successfully));
								}
								else if (success == 4)
								{
									showDialog(context, context.getString(R.string.friendslist_invite_already_friend));
								}
								else if (success == 6)
								{
									showDialog(context, context.getString(R.string.friendslist_invite_already_refused));
								}
								else if (success == 5)
								{
									showDialog(context,
											context.getString(R.string.friendslist_invite_user_doesnt_exist));
								}
								else if (success == 2)
								{
									showDialog(context, context.getString(R.string.friendslist_invite_sent_successfully));
								}
								if (success == 3)
								{
									getDialog().dismiss();
									showDialog(context, context.getString(R.string.friendslist_invite_already_sent));
								}
								else if (success == 7)
								{
									showDialog(context, context.getString(R.string.friendslist_invite_cant_add_yourself));
								}
							}
						});
					}
				};
				signuptask.start();
			}
		});

		Button inviteButton = ((Button) layout.findViewById(R.id.friendsInvite));
		MActivity.style(inviteButton, context);
		inviteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				// The event records where the click came from and which invite method ABConfig
				// selects at click time.
				bundle.putString("place", "Add friends");
				bundle.putString("method", ABConfig.useInviteByEmail() ? "email" : "apps");
				RalrerixLogger.logEvent("Click invite", bundle);
				AppInvitesPopup popup = new AppInvitesPopup(context);
				popup.show();
			}
		});
		if (!displayInviteFriendsByEmail)
		{
			inviteButton.setVisibility(View.GONE);
		}

		Button scanButton = ((Button) layout.findViewById(R.id.scanInvite));
		MActivity.style(scanButton, context);
		scanButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Scanning is delegated to DiscoverActivity, which handles the Facebook login and
				// shows DiscoveryPopup; the button is hidden below unless User.mIsOver13 is true.
				Intent i = new Intent(context, DiscoverActivity.class);
				context.startActivity(i);
			}
		});

		if (!User.mIsOver13)
		{
			scanButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows a separate message popup whose OK button has no extra action; this add-friends popup
	 * is left as it is unless the caller dismisses it.
	 */
	private void showDialog(Context context, String msg)
	{
		RalrerixPopup popup = new RalrerixPopup(context);

		popup.setMessage(msg);
		popup.setPositiveButton(R.string.OK, null);
		popup.show();
	}
}
