/*
 * Shows a title-less dialog on a transparent background for a locked item, with a title, a
 * description and an image. It closes on a tap on its content, a tap outside, or 4 s after show()
 * through the caller's Handler. It plays a sound on show when effects are on, and dismiss stops
 * and releases that sound.
 */
package com.bridara.bridara.casual;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixSettings;
import com.bridara.bridara.R;
import com.bridara.bridara.util.MMediaPlayer;

public class LockedPopup extends Dialog {

 
	Handler mhandler;
	MMediaPlayer mSound;

	public LockedPopup(Context ctx, Handler h, String title, String descr, int resImg) {
		super(ctx);

		setCanceledOnTouchOutside(true);

		mhandler = h;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.transpix);

		mSound  = MMediaPlayer.create(ctx, R.raw.locked);
		View v = View.inflate(ctx, R.layout.popup_locked, null);

		TextView tv = (TextView) v.findViewById(R.id.popupLockedTitle);
		TextView tv2 = (TextView) v.findViewById(R.id.popupLockedDescription);
		MActivity.style(tv, ctx);
		MActivity.style(tv2, ctx);

		ImageView iv = (ImageView) v.findViewById(R.id.popupLockedImg);
		tv.setText(title);
		tv.setText(title);
		tv2.setText(descr);
		iv.setImageResource(resImg);

		// A tap anywhere on the content closes the dialog, not just on one button.
		v.setOnClickListener(new View.OnClickListener() {	

			@Override
			public void onClick(View v) {

				dismiss();

			}
		});

		setContentView(v);

	}

	@Override
	public void dismiss() {
		super.dismiss();

		// The sound is stopped only while playing and then released; any exception is printed so
		// that dismissal still completes.
		if(mSound != null){

			try {

				if(mSound.isPlaying()){

					mSound.stop();

				}

				mSound.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void show() {
		super.show();
		if(RalrerixSettings.FX_ON){
			mSound.start();
		}

		// The delayed dismissal is posted on the caller's handler, 4000 ms after show().
		mhandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dismiss();

			}
		}, 4000);
	}


}
