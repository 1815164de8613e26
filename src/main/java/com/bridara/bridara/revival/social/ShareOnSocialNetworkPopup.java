/*
 * Builds the share dialog in code from a text and a button; the button hands the news text to the
 * chooser.
 */
package com.bridara.bridara.revival.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;

/**
 * Offers to share a news; the share goes out through the system's chooser (its result comes back
 * to the activity as request 7777), and a share that succeeds closes the popup.
 */
public class ShareOnSocialNetworkPopup extends Dialog {
	/**
	 * Created with each popup and exposed for the activity.
	 */
	public final CallbackManager callbackManager = CallbackManager.Factory.create();

	public ShareOnSocialNetworkPopup(final Activity activity, final ShareNews news) {
		super(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(activity);
		text.setText(news.text);
		layout.addView(text);
		Button share = new Button(activity);
		share.setText("Share");
		share.setOnClickListener(v -> {
			// Only the text is sent, as plain text, so any app accepting text can be chosen.
			Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, news.text);
			// Started from the activity, whose onActivityResult gets the answer; the dialog stays
			// open meanwhile.
			activity.startActivityForResult(Intent.createChooser(send, "Share"), 7777);
		});
		layout.addView(share);
		setContentView(layout);
	}

	public void onSocialNetworkSuccess(SocialNetwork network) {
		dismiss();
	}
}
