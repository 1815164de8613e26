/*
 * Shows a non-cancelable level-up banner at the top centre on a transparent background. For levels
 * 1 to 5 the text is the level number followed by the level's name, and above 5 only the number.
 * show plays a sound when effects are on, and dismiss releases the player.
 */
package com.bridara.bridara.casual;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixSettings;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.MMediaPlayer;

public class LevelupPopup extends RalrerixPopup{

	int mNewLevel;
	MMediaPlayer mSound;
	Handler mhandler;

	
	public LevelupPopup(Context ctx, Handler h, Ralrerix m) {
		super(ctx);
		mhandler = h;

		// The auto-dismiss delay, 4 s, is handed to RalrerixPopup through timeUntilDisappears.
		timeUntilDisappears = 4 * 1000;
		
		mSound = MMediaPlayer.create(ctx, R.raw.levelup2);
		setTransparentBackground();
		mDialog.getWindow().setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		
		setCancelWhenClickOutside(false);
		setCancelable(false);

		
		View v = View.inflate(ctx, R.layout.popup_levelup, null);
		setContentView(v);
        TextView tv = (TextView) v.findViewById(R.id.lvlupTxt);		
        MActivity.style(tv, ctx);

        	// Trace: level 3 shows its level string, "3 : ", then the name; level 6 stops after
        	// the number.
        	if(m.getLevel() <= 5){
    		tv.setText(ctx.getString(R.string.casual_popupid_level) + " " + m.getLevel() + " : " + Ralrerix.levelToName(m.getLevel(),ctx));
    	}else{
    		tv.setText(ctx.getString(R.string.casual_popupid_level) + " " + m.getLevel());
    	}
	}
	
	@Override
	public void dismiss() {
		// The player is released after the dialog closes, so it cannot be started again.
		super.dismiss();
		if(mSound != null)
			mSound.release();
	}

	@Override
	public RalrerixPopup show() {
		super.show();
		if(mSound != null){
			// A missing player or turned-off effects keep the banner silent.
			if(RalrerixSettings.FX_ON)
				mSound.start();
		}
		return this;
	}


}
