/*
 * Shows the signup entry screen with three choices: sign up with Facebook, sign up without it, or
 * open SigninActivity for an existing account. The Facebook choice logs in, reads id, first name
 * and email from the Graph API, and fills SignupPopup with them. The no-Facebook choice clears
 * those fields first. SignupPopup reports back through onRegistrationComplete. That method marks
 * the user signed up, saves, and opens mNextActivity, chosen in onCreate from an intent extra,
 * sometimes after a newsletter reward popup. onResume closes this screen and resets the flag after
 * a successful restore.
 */
package com.bridara.bridara.social;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.bridara.bridara.Tuto;
import com.bridara.bridara.casual.RewardPopup;
import com.bridara.bridara.core.User;
import com.bridara.bridara.social.restoration.RestoreActivity;
import com.bridara.bridara.social.trades.TradeCenterActivity;

import java.util.Arrays;

import org.json.JSONObject;

public class SignupActivity extends MActivity implements OnRegistrationCompleteListener
{
    /**
     * Value of the KEY_NEXT_ACTIVITY extra that routes to FriendsActivity. Any other value, or no
     * extra at all (default 0), routes to TradeCenterActivity.
     */
    public static final int NEXT_ACTIVITY_FRIENDSLIST = 1;

    public static final String KEY_NEXT_ACTIVITY = "activityComesFrom";
    private Typeface mFont;
    /**
     * Set once in onCreate and read only after registration completes, to pick the screen to open.
     */
    private Class mNextActivity;

    private FrameLayout mButtonSignin;
    private FrameLayout mButtonSignWithFB;
    private FrameLayout mButtonSignWithoutFB;

    /**
     * Profile values from Facebook, or empty strings when signing up without it. They are handed
     * to SignupPopup as initial values.
     */
    private String mFacebookId = "";
    private String mFacebookUsername = "";
    private String mFacebookEmail = "";

    CallbackManager callbackManager;

    /**
     * The no-argument Handler binds to the Looper of the thread creating the activity, the main
     * thread. It is shared with the tutorial, SignupPopup and RewardPopup.
     */
    private Handler mHandler = new Handler();

    /**
     * Request code used when starting SigninActivity for a result.
     */
    public static int REQUEST_CODE_RESULT_SIGNIN = 1337;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READPHONESTATE = 1283;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.signup);

        callbackManager = CallbackManager.Factory.create();

        Intent i = getIntent();
        if(i.getIntExtra(KEY_NEXT_ACTIVITY, 0) == NEXT_ACTIVITY_FRIENDSLIST){
            mNextActivity = FriendsActivity.class;
        }else{
            mNextActivity = TradeCenterActivity.class;
        }

        mFont = getFont();

        mButtonSignin = (FrameLayout)findViewById(R.id.login);

        TextView signupTxt = (TextView)findViewById(R.id.signupTxt);
        signupTxt.setTypeface(mFont);
        signupTxt.setText(R.string.signup_text);

        mButtonSignWithFB = (FrameLayout)findViewById(R.id.signupWithFB);
        mButtonSignWithoutFB = (FrameLayout)findViewById(R.id.signupWithoutFB);

        mButtonSignWithFB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchSignupWithFB();
            }
        });

        TextView signin = (TextView)mButtonSignin.findViewById(R.id.logintxt);
        signin.setTypeface(mFont);

        TextView signupWithFB = (TextView)mButtonSignWithFB.findViewById(R.id.signupWithFBtxt);
        TextView signupWithoutFB = (TextView)mButtonSignWithoutFB.findViewById(R.id.signupWithoutFBtxt);
        signupWithFB.setTypeface(mFont);
        signupWithoutFB.setTypeface(mFont);

        mButtonSignWithoutFB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cleared so the popup opens blank even after an earlier Facebook sign-up filled
                // these fields.
                mFacebookId = "";
                mFacebookEmail = "";
                mFacebookUsername = "";

                checkPermissionAndLaunchSignupPopup();
            }
        });

        mButtonSignin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SignupActivity.this, SigninActivity.class);
                SignupActivity.this.startActivityForResult(intent, REQUEST_CODE_RESULT_SIGNIN);
            }
        });

        Tuto.show(this, mHandler, Tuto.showedTradeUnsuscribed, null);
    }

    private void checkPermissionAndLaunchSignupPopup(){
            // Calls launchSignupPopup directly; no permission is requested here.
            launchSignupPopup();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READPHONESTATE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchSignupPopup();
                } else {
                    // On denial only a log line is written and the popup is not shown.
                    Log.v("M", "error MY_PERMISSIONS_REQUEST_ACCESS_LOCATION not granted");
                }
                return;
            }
        }
    }

    private void launchSignupPopup(){
        // This activity is passed both as the context and as the OnRegistrationCompleteListener
        // that the popup calls back.
        SignupPopup signupPopup = new SignupPopup(SignupActivity.this, mHandler, SignupActivity.this, mFacebookUsername, mFacebookId, mFacebookEmail);
        signupPopup.show();
    }

    private void launchSignupWithFB() {
        Log.v("facebook", "launchSignupWithFB");
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject user, GraphResponse response) {
                                if (response.getError() == null) {
                                    Log.v("M", "User=" + response.getRawResponse());
                                    // optString returns an empty string for a missing key, so a
                                    // profile without an email leaves mFacebookEmail empty.
                                    mFacebookId = user.optString("id");
                                    mFacebookUsername = user.optString("first_name");
                                    mFacebookEmail = user.optString("email");

                                    // Runs only when the Graph request had no error. Otherwise the
                                    // screen stays as it is and shows no message.
                                    checkPermissionAndLaunchSignupPopup();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,first_name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
            }
        });
        // Logging out first forces a new login instead of reusing the last session.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    protected void onResume() {
        super.onResume();
        Log.v("facebook", "onResume");
        if(RestoreActivity.RESULT == Activity.RESULT_OK){
            // Reset so that later instances of this screen are not closed straight away by a stale
            // RESULT_OK.
            RestoreActivity.RESULT = 0;
            finish();
        }
    }

    public void onRegistrationComplete(Friend userData, boolean showNewsletterReward)
    {
        // Signup state and username are saved before any navigation, so they persist even if the
        // reward popup is never dismissed.
        User.mSignedUp = true;
        User.mUsername = userData.mName;
        User.save(this);

        // Keeps the popup and activity changes on the main thread, whichever thread calls this
        // listener.
        runOnUiThread(new Runnable() {
            public void run() {
                if(showNewsletterReward){
                    RewardPopup reward = new RewardPopup(SignupActivity.this, SignupActivity.this.getString(R.string.newsletter_reward), 200);
                    // With a reward, finishing and navigating wait until the reward popup is
                    // dismissed.
                    reward.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            SignupActivity.this.finish();
                            Intent intent = new Intent(SignupActivity.this, mNextActivity);
                            // Set on both paths, so the next activity is always told to scan
                            // friends after signup.
                            intent.putExtra("scanFriends", true);
                            SignupActivity.this.startActivity(intent);
                        }
                    });
                    reward.pop(mHandler);
                }else {
                    SignupActivity.this.finish();
                    Intent intent = new Intent(SignupActivity.this, mNextActivity);
                    intent.putExtra("scanFriends", true);
                    SignupActivity.this.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the Facebook login result so the callback registered in launchSignupWithFB
        // runs.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getName() {
        return "Signup";
    }
}
