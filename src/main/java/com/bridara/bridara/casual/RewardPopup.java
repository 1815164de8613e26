/*
 * Shows a thank-you message and a "+N" crystal amount in the app font, playing a purchase sound as
 * soon as it is built when effects are on. pop() posts the display and, one second later, the
 * dismissal and the release of the sound on the given handler.
 */
package com.bridara.bridara.casual;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixSettings;
import com.bridara.bridara.R;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.MMediaPlayer;

public class RewardPopup extends RalrerixPopup{
	
	
	private MMediaPlayer mMediaPlayer;

	public RewardPopup(Context ctx, String gratsMessage, int amountOfCrystalReward){
		super(ctx);
		// The player is started in the constructor and released by pop's delayed task.
		mMediaPlayer = MMediaPlayer.create(ctx, R.raw.valid_achat);
		LayoutInflater inflater = LayoutInflater.from(ctx);

		View v = inflater.inflate(R.layout.fb_broadcast_reward, null);

		TextView thxTV = (TextView) v.findViewById(R.id.fbBroadcastRewardThx);
		TextView amountTV = (TextView) v.findViewById(R.id.fbBroadcastAmountCristal);

		thxTV.setText(gratsMessage);

		amountTV.setText("+" + amountOfCrystalReward);

		thxTV.setTypeface(MActivity.getFont(ctx));
		amountTV.setTypeface(MActivity.getFont(ctx));
		
		// The sound starts at construction, before the popup is shown.
		if (RalrerixSettings.FX_ON)
			mMediaPlayer.start();
		setContentView(v);
	}
	
	public void pop(Handler handler) {
		// Both tasks are posted at once; show runs first and dismissal follows 1000 ms later.
		handler.post(new Runnable() {

			@Override
			public void run() {
				RewardPopup.this.show();

			}
		});
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Exceptions are printed so that the task does not throw on the handler's thread.
				try {
					RewardPopup.this.dismiss();
					mMediaPlayer.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1000);
	}
}
