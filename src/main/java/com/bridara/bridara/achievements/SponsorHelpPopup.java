/*
 * Popup that invites friends: its button opens a share chooser with an invite message, an arrow
 * image slides back and forth, and a text field types out the player's name letter by letter in a
 * loop. The typing runs as a self-reposting Runnable on a Handler, started at construction and
 * tied to the view's attach and detach events.
 */
package com.bridara.bridara.achievements;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridara.bridara.Analytics;
import com.bridara.bridara.R;
import com.bridara.bridara.core.User;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.UiUtil;

public class SponsorHelpPopup extends RalrerixPopup {

	public SponsorHelpPopup(final Context context) {
		super(context);
		
		setPopupBackground(R.drawable.ladder_cadre);
		View v = View.inflate(context, R.layout.popup_sponsor_help, null);	
		
		final Button buttonSponsor = (Button) v.findViewById(R.id.sponsorbuttoninvite);
		UiUtil.styleButton(context, buttonSponsor, 2);	

		buttonSponsor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Analytics.socialClickInviteFriend();
				// Builds a plain-text share intent whose text names the player when a username is
				// set and uses the generic invite string otherwise. FLAG_ACTIVITY_NEW_TASK is
				// needed because the chooser is started from a Context that may not be an
				// Activity.
				Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				
				sendIntent.putExtra(Intent.EXTRA_SUBJECT,context.getString(R.string.home_invite_subject));
				String text ,name = User.mUsername;
				if (name != null && !"".equals(name)){
					text = context.getString(R.string.home_invite_text_signedin, name);
				}
				else {
					text = context.getString(R.string.home_invite_text);
				}
				sendIntent.putExtra(Intent.EXTRA_TEXT, text);						
				Intent startIntent = Intent.createChooser(sendIntent, context.getString(R.string.home_invite_title));
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(startIntent);
			}
		});
		
		ScrollView sc = (ScrollView) v.findViewById(R.id.baseLayout);
		UiUtil.styleAll(sc, context);
		setContentView(v);
		
		ImageView imCrystal = (ImageView) v.findViewById(R.id.arrow);
		
		// Moves the arrow 3 px to the left and back, each leg taking 500 ms, with no end because
		// every repeat reverses.
		TranslateAnimation anim=new TranslateAnimation(0, -3, 0, 0);
		anim.setDuration(500);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);	
		imCrystal.setAnimation(anim);		
		
		// Without a username, the typing effect uses a fixed name.
		String name ;
		if (User.mUsername != null && !User.mUsername.equals("")){
			name = User.mUsername;
		}else{
			name = "MobbleFan123";
		}

		final TextView txtName = (TextView) v.findViewById(R.id.textName);
		
		final Handler handler=new Handler();
		// Types the name one letter at a time, pausing once it is complete
		final Runnable runnable = new Runnable() {
			
			private int counter = 0; 
			
			@Override
			public void run() {
				String str = name.substring(0, counter);
				txtName.setText(str);
				
				counter++;
		
				// Wraps counter over 0..length. For "Ann" the text goes "", "A", "An", "Ann", then
				// back to "" after the 2000 ms pause on the full name.
				counter= counter%(name.length()+1);
				int delay = 150;
				if (str.equals(name)) delay = 2000;
				// Reposts itself on the same handler until the popup's view is detached from its
				// window.
				handler.postDelayed(this, delay);
			}
		};		
		
		handler.post(runnable);
		
		// Attaching removes any pending run before posting again, so only one typing chain exists;
		// detaching removes it, which ends the self-reposting loop.
		v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			
			@Override
			public void onViewAttachedToWindow(View view) {
				handler.removeCallbacks(runnable);
				handler.post(runnable);
			}
			
			@Override
			public void onViewDetachedFromWindow(View view) {
				handler.removeCallbacks(runnable);
			}
		});
	}
		
}
