/*
 * Collects a parent's email and sends it, with a freshly generated six-character code, through
 * SocialCalls.getSendNotifParental, then hands off to ParentNotificationCodeVerificationPopup. The
 * send button shows a progress dialog, starts the request and handles the result in the request's
 * listener. If the response's "success" field is 1, the listener closes this dialog, stores the
 * code under "TOKEN_ACTIVATE" and shows a confirmation whose OK button opens the verification
 * dialog with the same callbacks. Any other response shows an error and keeps this dialog open.
 * All dialogs shown after the response are posted through the caller's handler.
 */
package com.bridara.bridara;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bridara.bridara.social.SocialCalls;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.UiUtil;

import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * Allows the setting of the ACTIVATE state of a new user
 *
 */
public class ParentNotificationPopup extends RalrerixPopup{
    /**
     * onCodeEntered is never called here, and onCancel is called here only on cancel. Both are
     * passed on unchanged to the verification dialog.
     */
    public ParentNotificationPopup(final Handler handler, final Context context,
                                   final View.OnClickListener onCodeEntered, final View.OnClickListener onCancel)
    {
        super(context);
        View v =  View.inflate(context, R.layout.parental_notice_popup, null);
        this.setContentView(v);

        // Setting some fonts, shapes for the dialog
        TextView description = (TextView) v.findViewById(R.id.parentalNoticeText);
        MActivity.style(description, context);

        final EditText enterEmail = (EditText) v.findViewById(R.id.parentEmail);

        Button sendButton = (Button) v.findViewById(R.id.parentSend);
        Button cancelButton = (Button) v.findViewById(R.id.buttonCancel);

        // customizing some buttons.. @see UiUtil.class
        UiUtil.styleButton(context, sendButton, 3);
        UiUtil.styleButton(context, cancelButton, 1);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParentNotificationPopup.this.dismiss();
                onCancel.onClick(v);				}
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is sent as typed, with no format check before the request.
                String email = enterEmail.getText().toString();
                final RalrerixProgressDialog progress = RalrerixProgressDialog.show(context, "",
                        "Sending email for parental notice...");

                progress.show();
                // generate a random token

                final String token = token();
                InstantDownloadTask sendNotifParental = SocialCalls.getSendNotifParental(email, token);


                /**
                 * To handle the response of sendNotifParental request,
                 * Instantiate a RequestListener by overriding RequestListener.onTaskComplete method.
                 */
                sendNotifParental.mRequestListener = new RequestListener() {
                    @Override
                    public void onTaskComplete(JSONObject res) {
                        // The progress dialog closes first, on both outcomes.
                        progress.dismiss();
                        // optInt yields 0 when "success" is missing or not a number, so only an
                        // explicit 1 counts as success.
                        if (res.optInt("success") == 1){
                            ParentNotificationPopup.this.dismiss();
                            // saveToken is called only here, after the server reports success, so
                            // the verification dialog compares against a code the server accepted.
                            saveToken(context, token);
                            handler.post(new Runnable(){
                                @Override
                                public void run() {
                                    // The OK button's listener is set after show() and opens the
                                    // verification dialog, passing on the caller's handler and
                                    // callbacks.
                                    new RalrerixPopup(context).setMessage("Thanks, a parental notice has been sent! Please read it and enter activation code.").setPositiveButton("Go enter activation code", null).show().setPositiveButton(R.string.OK, new View.OnClickListener(){
                                        @Override
                                        public void onClick(View v) {
                                            new ParentNotificationCodeVerificationPopup(handler, context, onCodeEntered, onCancel).show();
                                        }
                                    });
                                }
                            });
                        }else{
                            // On failure this dialog stays open with the email still entered, so
                            // the user can press send again.
                            handler.post(new Runnable(){

                                @Override
                                public void run() {
                                    new RalrerixPopup(context).setMessage("Error, make sure you're online and retry")
                                            .setPositiveButton(R.string.OK, null).show();
                                }

                            });
                        }
                    }
                };
                sendNotifParental.start();
            }
        });

    }


    /********* HELPERS *********/
    private void saveToken(Context context, String token) {
        // commit writes synchronously, so the token is stored before the confirmation can open the
        // verification dialog, which reads it when built.
        SharedPreferences.Editor editor = RalrerixApplication.mPrefs.edit();
        editor.putString("TOKEN_ACTIVATE", token);
        editor.commit();
        // Only the fact of generation is logged, not the token value.
        Log.v("token", "Token generated");
    }

    /**
     * Builds a six-character code by drawing each character independently with SecureRandom from a
     * 34-symbol alphabet, which gives 34^6 = 1,544,804,416 possible codes. For example, indices 0,
     * 25 and 33 map to "A", "1" and "9".
     */
    private static String token() {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWYZ123456789";
        SecureRandom random = new SecureRandom();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < 6; i++) {
            char c = alphabet.charAt(random.nextInt(alphabet.length()));
            buffer.append(c);
        }
        return buffer.toString();
    }
}
