/*
 * Invisible host activity for friend discovery. It logs into Facebook with friend-list permission
 * and, once it has a token, hands the token to DiscoveryPopup, which runs the scan and the rest of
 * the flow. A login cancel, a login error and a popup cancel each end by finishing this activity.
 */
package com.bridara.bridara.social;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.ui.RalrerixPopup;

import java.util.Arrays;

public class DiscoverActivity extends MActivity
{
	public static final int		REQUEST_CODE_BROADCAST	= 4919;
	/**
	 * Inside this class, RESULT_OK names 4920 and hides the inherited Activity.RESULT_OK (-1), so
	 * any code here that compares with RESULT_OK uses this value.
	 */
	public static final int		RESULT_OK				= 4920;
	public static final int		RESULT_ERROR			= 4921;

	private DiscoveryPopup mDiscoverPopup;
	CallbackManager callbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		  requestWindowFeature(Window.FEATURE_NO_TITLE);

		callbackManager = CallbackManager.Factory.create();
				
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>()
				{
					@Override
					public void onSuccess(LoginResult result)
					{
                        AccessToken accessToken = result.getAccessToken();
                        // A success without a token leaves the activity open with no popup.
                        if(accessToken != null)
                        {
                        	String facebookToken = accessToken.getToken();
                        	launchFriendsPopup(facebookToken);
                        }
					}

					@Override
					public void onCancel()
					{
						DiscoverActivity.this.finish();
					}

					@Override
					public void onError(FacebookException exception)
					{
						new RalrerixPopup(DiscoverActivity.this).setMessage("Error connecting to Facebook")
								.setPositiveButton(R.string.OK, new View.OnClickListener()
								{
									@Override
									public void onClick(View view)
									{
										DiscoverActivity.this.finish();
									}
								}).show();
					}
				});
		
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "read_custom_friendlists"));

	}
	
	private void launchFriendsPopup(String facebooktoken)
	{
		// The popup starts its scan from its own constructor; this listener finishes the activity
		// when the popup is cancelled.
		mDiscoverPopup = new DiscoveryPopup(this, facebooktoken);

		mDiscoverPopup.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				DiscoverActivity.this.finish();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results so that the login callback registered above fires.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getName()
	{
		return "Discover";
	}
}
