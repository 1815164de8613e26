/*
 * Builds a popup offering four ways to invite friends: a Google App Invite intent for email and
 * SMS, the Facebook app invite dialog, the system share chooser, and an optional Next button that
 * opens FriendsActivity. The constructor places the choice view from getMainView inside a titled
 * popup layout, wraps that in a Dialog, and show displays it. getMainView and inviteOtherUsers are
 * static, so the choice view or the share chooser can be used without the dialog. Each invite
 * route that opens logs a "Click App Invite" event whose channel extra names the route.
 */
package com.bridara.bridara.social.invite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.core.User;
import com.bridara.bridara.social.FriendsActivity;
import com.bridara.bridara.util.RalrerixLogger;

public class AppInvitesPopup {

    private Dialog mDialog;

    /**
     * Request code for the Google invite activity; the hosting activity receives the result in its
     * onActivityResult under this value.
     */
    public static final int REQUEST_CODE_APPINVITE_GOOGLE = 78642;

    public AppInvitesPopup(final Activity activity){
        // Builds the popup without the Next button.
        this(activity, false);
    }

    public AppInvitesPopup(final Activity activity, boolean withNext){
        // The choice view fills the width of the popup's content frame and is only as tall as it
        // needs.
        View mainPopup = View.inflate(activity, R.layout.ralrerix_new_popup, null);
        ((FrameLayout)mainPopup.findViewById(R.id.content)).addView(getMainView(activity, withNext), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        MActivity.style((TextView)mainPopup.findViewById(R.id.title), activity);

        mDialog = new Dialog(activity);
        // The title bar must be dropped before setContentView, because Android rejects window
        // features requested after content is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.transpix);
        mDialog.setContentView( mainPopup );

    }

    public void show(){
        mDialog.show();
    }

    /**
     * Inflates the four buttons, wires their click handlers to the given activity and returns the
     * view, so it can be embedded elsewhere; withNext false hides the Next button, as the
     * one-argument constructor does.
     */
    public static View getMainView(final Activity activity, boolean withNext){
        View inviteView = View.inflate(activity, R.layout.invite_medium_choice, null);
        Button button = (Button) inviteView.findViewById(R.id.email);
        button.setText(activity.getString(R.string.email) + " & " + activity.getString(R.string.sms));
        Button button2 = (Button) inviteView.findViewById(R.id.socialnetworks);
        Button button3 = (Button) inviteView.findViewById(R.id.buttonOthers);
        Button button4 = (Button) inviteView.findViewById(R.id.buttonNext);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email_subject = activity.getString(R.string.home_invite_email_subject);
                String proposedMessage;
                // A subject longer than 100 characters is cut to its first 99, so a 120-character
                // subject becomes 99 characters; a subject of 100 characters or fewer is kept
                // whole.
                if (email_subject.length() > 100) {
                    proposedMessage = email_subject.substring(0, 99);
                } else {
                    proposedMessage = email_subject;
                }
                Intent intent = new AppInviteInvitation.IntentBuilder(activity.getString(R.string.friendslist_invite_friends))
                        .setMessage(proposedMessage)
                        .setDeepLink(Uri.parse("https://fb.me/YOUR_APP_LINK_ID"))
                        .setCustomImage(Uri.parse("http://www.game.example/static/website/img/invite_google.png"))
                        .setCallToActionText("Play now!")
                        .build();
                Bundle b = new Bundle();
                b.putString("channel", "google app invite");
                RalrerixLogger.logEvent("Click App Invite", b);
                // Started for a result so the invite outcome returns to this activity tagged with
                // REQUEST_CODE_APPINVITE_GOOGLE.
                activity.startActivityForResult(intent, REQUEST_CODE_APPINVITE_GOOGLE);
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the Facebook dialog cannot be shown the click does nothing, not even the
                // log event.
                if (AppInviteDialog.canShow()) {
                    AppInviteContent content = new AppInviteContent.Builder()
                            .setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID")
                            .setPreviewImageUrl("http://www.game.example/static/website/img/invite_facebook.png")
                            .build();

                    Bundle b = new Bundle();
                    b.putString("channel", "facebook app invite");
                    RalrerixLogger.logEvent("Click App Invite", b);
                    AppInviteDialog.show(activity, content);

                }
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                b.putString("channel", "other app invite");
                RalrerixLogger.logEvent("Click App Invite", b);
                // The share chooser opens after the event is logged, with the activity as its
                // context.
                inviteOtherUsers(activity);
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, FriendsActivity.class));
            }
        });

        // GONE rather than INVISIBLE, so the hidden button also takes no space in the layout.
        if(!withNext)
            button4.setVisibility(View.GONE);

        MActivity.style(button, activity);
        MActivity.style(button2, activity);
        MActivity.style(button3, activity);
        MActivity.style(button4, activity);

        return inviteView;
    }

    /**
     * Opens the system share chooser with a plain-text subject and message, so any app that
     * accepts ACTION_SEND text can receive the invite.
     */
    public static void inviteOtherUsers(Context context){
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");

// Add data to the intent, the receiving app will decide
// what to do with it.
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.home_invite_subject));

        String shareText;
        // A signed-in user, meaning a non-null and non-empty username, gets the message variant
        // that includes the name; otherwise the generic text is used.
        if(User.mUsername!=null && !"".equals(User.mUsername)){
            shareText = context.getString(R.string.home_invite_text_signedin,User.mUsername);
        }else{
            shareText = context.getString(R.string.home_invite_text);
        }

        share.putExtra(android.content.Intent.EXTRA_TEXT, shareText);

        Intent chooserIntent = Intent.createChooser(share, context.getString(R.string.home_invite_title));
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a non-Activity Context, which Android
        // otherwise refuses.
        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(chooserIntent);
    }

}
