/*
 * Runs a translucent sign-in popup where the user signs in with a username and password or through
 * Facebook login. Both paths build a request with SocialCalls.getSigninRequest, start it, and read
 * the "success" code in the listener. On code 1 they open RestoreActivity with the username and
 * close this screen. The Facebook path registers a callback, logs out, then logs in. After login
 * it fetches the profile through the Graph API and sends the access token to the server. Facebook
 * results arrive only because onActivityResult forwards them to callbackManager. onResume closes
 * the screen once RestoreActivity.RESULT is RESULT_OK.
 */
package com.bridara.bridara.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.core.User;
import com.bridara.bridara.social.restoration.RestoreActivity;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.UiUtil;

import java.util.Arrays;

import org.json.JSONObject;

public class SigninActivity extends MActivity {
    private EditText mEditUsername;
    private EditText mEditPassword;
    private Button mSigninButton;
    private RalrerixProgressDialog mProgress;
    /**
     * Receives Facebook login results forwarded from onActivityResult. It is created at the start
     * of onCreate, before any click can start a login.
     */
    CallbackManager callbackManager;
    private FrameLayout mSigninWithFBButton;
    /**
     * Holds the Facebook access token taken after a successful profile request. It is sent to the
     * server in place of a password.
     */
    private String mFbToken;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.callbackManager = CallbackManager.Factory.create();

        // requestWindowFeature must come before setContentView, or Android throws when content has
        // already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The translucent theme lets the previous activity stay visible, so this screen shows as a
        // popup over it.
        setTheme(android.R.style.Theme_Translucent);
        getWindow().setBackgroundDrawableResource(R.drawable.transpix);
        setContentView(R.layout.signin_popup);

        mSigninWithFBButton = (FrameLayout) findViewById(R.id.signupWithFB);

        mEditUsername = (EditText)findViewById(R.id.signupUserName);
        mEditPassword = (EditText)findViewById(R.id.signupPassword);
        mSigninButton = (Button)findViewById(R.id.signupButtonOK);
        mSigninButton.setTypeface(getFont());

        UiUtil.styleAll((ViewGroup)(findViewById(android.R.id.content)), this);

        // Shown when a password sign-in starts and dismissed first thing in the request listener,
        // whatever the result.
        mProgress = new RalrerixProgressDialog(this);
        mProgress.setTitle("");
        mProgress.setMessage(getString(R.string.loading));

        final View forgotMyPassword = findViewById(R.id.forgotMyPasswordTxt);
        forgotMyPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ForgotEmailPopup(SigninActivity.this).show();
            }
        });
        // The forgot-password link stays hidden unless User.mIsOver13 is true.
        if(!User.mIsOver13){
            forgotMyPassword.setVisibility(View.GONE);
        }

        mSigninButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mProgress.show();
                // Captured as final so the listener can pass the same name to RestoreActivity
                // after the request returns.
                final String userName = mEditUsername.getText().toString();
                // Arguments are username, Facebook token, password and handler. The password path
                // passes null as the token, while the Facebook path passes empty strings for
                // username and password.
                InstantDownloadTask task = SocialCalls.getSigninRequest(userName, null, mEditPassword.getText().toString(), mHandler);
                task.mRequestListener = new RequestListener() {
                    public void onTaskComplete(JSONObject jsonObject) {
                        mProgress.dismiss();

                        // Server codes: 1 means signed in, 2 means authentication failed, 3 means
                        // too many tries. Any other value falls to the generic error, including a
                        // missing key, for which optInt returns 0.
                        if(jsonObject.optInt("success") == 1) {
                            Intent intent = new Intent(SigninActivity.this, RestoreActivity.class);
                            intent.putExtra("comesFromSignIn", true);
                            intent.putExtra("username", userName);
                            startActivity(intent);
                            // Finishing here means Back from RestoreActivity does not return to
                            // the sign-in popup.
                            finish();
                            }
                        else if(jsonObject.optInt("success") == 2){
                            RalrerixPopup popup = new RalrerixPopup(SigninActivity.this);
                            popup.setMessage(R.string.signin_popup_error_could_not_authenticate)
                                    .setPositiveButton(R.string.OK, null).show();
                        }
                        else if(jsonObject.optInt("success") == 3) {
                            RalrerixPopup popup = new RalrerixPopup(SigninActivity.this);
                            popup.setMessage(R.string.signin_popup_error_too_many_tries)
                                    .setPositiveButton(R.string.OK, null).show();
                        }
                        else {
                            RalrerixPopup popup = new RalrerixPopup(SigninActivity.this);
                            popup.setMessage(R.string.error)
                                    .setPositiveButton(R.string.OK, null).show();
                        }
                    }
                };
                task.start();
            }
        });

        // FB sign in
        TextView signin = (TextView)mSigninWithFBButton.findViewById(R.id.signupWithFBTxt);
        signin.setTypeface(getFont());


        mSigninWithFBButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LoginManager.getInstance().registerCallback(SigninActivity.this.callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Runs only after Facebook login succeeds. It asks the Graph API for the
                        // current user's profile using the token just obtained.
                        GraphRequest request = GraphRequest.newMeRequest(
                                AccessToken.getCurrentAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject user, GraphResponse response) {
                                        if (response.getError() == null) {
                                            // Read again from the AccessToken singleton, which the
                                            // successful login has set.
                                            mFbToken = AccessToken.getCurrentAccessToken().getToken();
                                            InstantDownloadTask task = SocialCalls.getSigninRequest("", mFbToken, "", mHandler);
                                            task.mRequestListener = new RequestListener() {
                                                public void onTaskComplete(JSONObject jsonObject) {
                                                    Log.v("facebook", "onTaskComplete getSigninRequest()");
                                                    mProgress.dismiss();
                                                    if(jsonObject.optInt("success") == 1) {
                                                        Log.v("facebook", "success getSigninRequest()");
                                                        try {
                                                            // getJSONObject and getString throw if "data" or
                                                            // "username" is missing. The catch below turns that
                                                            // into the same authentication error toast.
                                                            JSONObject data = jsonObject.getJSONObject("data");
                                                            final String userName = data.getString("username");
                                                            Intent intent = new Intent(SigninActivity.this, RestoreActivity.class);
                                                            intent.putExtra("comesFromSignIn", true);
                                                            intent.putExtra("username", userName);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                        catch(Exception e){
                                                            e.printStackTrace();
                                                            toast(R.string.signin_popup_error_could_not_authenticate, null);
                                                        }
                                                    } else {
                                                        // Any code other than 1 gives a single
                                                        // authentication error, with no split between codes
                                                        // 2 and 3 as in the password path.
                                                        toast(R.string.signin_popup_error_could_not_authenticate, null);
                                                    }
                                                }
                                            };
                                            task.start();
                                        } else {
                                            toast(R.string.signin_popup_error_could_not_authenticate, null);
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        // Limits the profile response to these fields. The callback only checks
                        // for an error before sending the token.
                        parameters.putString("fields", "id,first_name,email");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {
                        // A cancelled login does nothing, but a Facebook error shows this fixed
                        // message.
                        toast("Error connecting to Facebook", null);
                    }
                });
                // Logging out first forces a new login, so an earlier session's token is not
                // reused.
                LoginManager.getInstance().logOut();
                // Requests only public_profile. The signup screen also asks for email.
                LoginManager.getInstance().logInWithReadPermissions(SigninActivity.this, Arrays.asList("public_profile"));
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // RestoreActivity.RESULT is static and shared. When a restore finished OK, this popup
        // closes too. It is not reset here.
        if(RestoreActivity.RESULT == Activity.RESULT_OK){
            finish();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the registered FacebookCallback would never get the login
        // result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getName() {
        return "Signin";
    }
}
