/*
 * Offers a newsletter sign-up in a popup anchored to the bottom centre, pre-filling the address
 * from EmailFetcher. A tap on subscribe validates the address, shows a progress dialog and runs a
 * DownloadTask on the subscribe URL. A JSON reply with error false and success 1 stores and saves
 * the address in User, closes the popup and shows a 200-crystal RewardPopup through the handler.
 * Any other reply shows an error popup. The view starts invisible and slides up from below over
 * one second when shown.
 */
package com.bridara.bridara.casual;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.core.User;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.DownloadTask;
import com.bridara.bridara.util.EmailFetcher;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.StringUtil;
import com.bridara.bridara.util.UrlApi;

import org.json.JSONObject;

public class NewsLetterPopup extends RalrerixPopup{

	private View mView;

	public NewsLetterPopup(final Context ctx, final Handler hand) {
		super(ctx);
		
		setTransparentBackground();
		getDialog().getWindow().setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		
		mView = View.inflate(ctx, R.layout.popup_newsletter, null);
		// Kept hidden until show() starts the slide-in.
		mView.setVisibility(View.INVISIBLE);
		final EditText editText = (EditText) mView.findViewById(R.id.edittextSuscribeNewsletter);
		
		// get email
		String email = EmailFetcher.getEmail(ctx);

		MActivity.style((TextView)mView.findViewById(R.id.newsletterTitle), ctx);
		MActivity.style((TextView)mView.findViewById(R.id.newsletterDescr), ctx);
		MActivity.style((TextView)mView.findViewById(R.id.suscribeButton), ctx);
		
		View b = mView.findViewById(R.id.suscribeButton);
		
		// Pre-fills the field only with a non-empty address.
		if(email != null && !email.equals("")){
			editText.setText(email);
		}
		
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String email = editText.getText().toString();
				// Only a lower-cased copy is validated; the text as typed is what gets sent and
				// saved.
				if (!StringUtil.isValidEmail(email.toLowerCase())) {
					final RalrerixPopup ad = new RalrerixPopup(ctx);
					ad.setMessage(R.string.signup_popup_email_invalid_format)
							.setPositiveButton("OK", null).show();
				} else {
					final RalrerixProgressDialog pd = new RalrerixProgressDialog(ctx);
					pd.setMessage(ctx.getString(R.string.loading));
					pd.show();
					
					RequestListener rl = new RequestListener() {
						
						@Override
						public void onTaskComplete(JSONObject json) {

							// The progress dialog is closed first, whatever the reply.
							pd.dismiss();
							// optBoolean gives false for a missing "error" key, so such a reply
							// passes this check, while optInt gives 0 for a missing "success",
							// which leads to the error popup.
							if(!json.optBoolean("error")){
								if(json.optInt("success") == 1){

									Log.v("M", "Success=" + json.optInt("success"));
									
									pd.dismiss();
									
									User.mEmailForNewsletter = email;
									User.save(ctx);
									
									NewsLetterPopup.this.dismiss();
									
									// The reward popup is shown through the handler and closes
									// itself one second later.
									RewardPopup rew = new RewardPopup(ctx, ctx.getString(R.string.newsletter_reward), 200);
									rew.pop(hand);
									
								}else{
									final RalrerixPopup ad = new RalrerixPopup(ctx);
									ad.setMessage(R.string.error).show();
								}
							}else{
								final RalrerixPopup ad = new RalrerixPopup(ctx);
								ad.setMessage(R.string.error).show();
							}
							
						}
					};
					DownloadTask dler;
					dler = new DownloadTask(rl);
					// The subscribe URL is built from the address exactly as typed.
					dler.execute(UrlApi.getSuscribeNewsletterUrl(email));
					Log.v("M", "dler.execute(DownloadTask.getSuscribeNewsletterUrl(email));");
				}

			}
		});
		setContentView(mView);
	}
	
	@Override
	public RalrerixPopup show() {
		super.show();
		// The Y start of 1f, relative to the view itself, puts the view one full height below its
		// place, and it slides to 0; setFillAfter keeps it at the end position.
		TranslateAnimation ta = new TranslateAnimation(
				
				Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, 0, 
				
				Animation.RELATIVE_TO_SELF, 1f, 
				Animation.RELATIVE_TO_SELF, 0f);
		ta.setDuration(1000);
		ta.setFillAfter(true);
		mView.startAnimation(ta);
		mView.setVisibility(View.VISIBLE);
		return this;
	}

}
