/*
 * Invisible activity that logs into Facebook with the user_likes permission, reads the user's
 * liked pages through the Graph API and reports whether BRIDARA_FAN_PAGE_ID is among them. The
 * answer goes back to the starting activity as result code USER_LIKE_ON_FB or
 * USER_DOEST_LIKE_ON_FB, and then the activity finishes. Login runs through the SDK's
 * CallbackManager, which only receives the login result because onActivityResult forwards it.
 */
package com.bridara.bridara.social;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.ui.RalrerixPopup;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckFBLikeActivity extends MActivity
{
	/**
	 * Custom result codes passed to setResult in place of the platform's RESULT_OK and
	 * RESULT_CANCELED.
	 */
	public static final int		USER_LIKE_ON_FB         = 9;
	public static final int		USER_DOEST_LIKE_ON_FB   = 10;
	
	private static final String	BRIDARA_FAN_PAGE_ID	 = "220089284675389";
	
	CallbackManager	callbackManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With no title and a transparent background, only the SDK login screen and any error
		// popup are visible.
		getWindow().setBackgroundDrawableResource(R.drawable.transpix);
		callbackManager = CallbackManager.Factory.create();
		
		AccessToken.getCurrentAccessToken();

		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>()
				{
					
					// Set on a Graph error or when the page is not found: the answer is then "doesn't like".
					boolean error = false;
					
					@Override
					public void onSuccess(final LoginResult loginResult)
					{
						
						// Runs only after login succeeds and uses the now-current token to fetch
						// /me/likes asynchronously; the callback sets the result and finishes the
						// activity.
						GraphRequest request = new GraphRequest(
								AccessToken.getCurrentAccessToken(),
								"/me/likes",
								null,
								HttpMethod.GET,
								new GraphRequest.Callback() {
									@Override
									public void onCompleted(GraphResponse response) {
										
										if (response.getError() != null)
											error = true;
										else
										{
											// json contains Facebook data
											JSONObject json = response.getJSONObject();
											Log.v("Mfb", "data=" + json.toString());
											
											boolean youLikeBridara = false;
											
											if (json.has("data"))
											{
												// liked pages
												JSONArray array = json
														.optJSONArray("data");
												Log.v("Mfb", "Total of liked pages="
														+ array.length());
												
												// Example: data
												// [{"id":"a"},{"id":BRIDARA_FAN_PAGE_ID}] sets
												// youLikeBridara on the second entry, giving
												// USER_LIKE_ON_FB; an empty array or a missing
												// "data" field gives USER_DOEST_LIKE_ON_FB.
												for (int i = 0; i < array.length(); i++)
												{
													// id of the liked page
													String id = array
															.optJSONObject(
																	i)
															.optString("id");
													Log.v("Mfb", "Page you like: " + id);
													if (BRIDARA_FAN_PAGE_ID
															.equals(id))
														youLikeBridara = true;
												}
												
											}
											if (youLikeBridara)
											{
												Log.v("Mfb", "YOU LIKE BRIDARA :)");
												setResult(USER_LIKE_ON_FB);
												
											}
											else
											{
												error = true;
											}
										}
										if (error)
											setResult(USER_DOEST_LIKE_ON_FB);
										finish();
									}
								});
						request.executeAsync();
						
					}
					
					@Override
					public void onCancel()
					{
						// Cancelling login counts as "doesn't like".
						setResult(USER_DOEST_LIKE_ON_FB);
						finish();
					}
					
					@Override
					public void onError(FacebookException exception)
					{
						// A login error finishes the activity without setting a result code,
						// unlike the cancel and Graph paths.
						new RalrerixPopup(CheckFBLikeActivity.this).setMessage("Error connecting to Facebook")
								.setPositiveButton(R.string.OK, new View.OnClickListener()
								{
									@Override
									public void onClick(View view)
									{
										CheckFBLikeActivity.this.finish();
									}
								}).show();
					}
				});
		
		// The callback is registered above before login starts, so the login result always has a
		// receiver.
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_likes"));
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, the login result never reaches the registered FacebookCallback.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public String getName()
	{
		return "checkFbLike";
	}
	
}
