/*
 * Builds the daily reward popup from its layout and shows the streak length, a singular or plural
 * label and the crystal count. The reward button credits the wallet, stores the claim time in
 * shared preferences, closes the popup, plays a sound when effects are on and then calls the
 * caller's listener.
 */
package com.bridara.bridara.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.RalrerixSettings;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.util.MMediaPlayer;

/**
 * Popup granting the daily crystals; claiming them stamps the check time.
 */
public class DailyRewardPopup extends RalrerixPopup
{
	private MMediaPlayer mSoundSuccess;
	private Context mCtx;

	public DailyRewardPopup(Context ctx, int nbDaysInARow, final int nbCristals, final View.OnClickListener onDismiss)
	{
		super(ctx);
		mCtx = ctx;

		mSoundSuccess = MMediaPlayer.create(mCtx, R.raw.valid_achat);

		View v = LayoutInflater.from(ctx).inflate(R.layout.popup_daily_reward, null);

		final TextView tvNbCristals = (TextView) v.findViewById(R.id.surpriseNbCristals);
		final TextView tvDaysInArow = (TextView) v.findViewById(R.id.surpriseDaysInArow);
		final TextView tvNbDays = (TextView) v.findViewById(R.id.surpriseNbDays);
		final View btnGetReward = v.findViewById(R.id.getRewardButton);


		tvNbCristals.setTypeface(MActivity.getFont(ctx));

		tvNbDays.setText(""+nbDaysInARow);
		tvNbCristals.setText(""+nbCristals);

		// A streak of one or zero days uses the singular label.
		if(nbDaysInARow>1)
			tvDaysInArow.setText(ctx.getString(R.string.dailyreward_days_in_a_row));
		else
			tvDaysInArow.setText(ctx.getString(R.string.dailyreward_day_in_a_row));

		setContentView(v);
		setCancelable(true);

		btnGetReward.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The crystals are credited only by the button; a cancelled popup is offered
				// again when home next opens.
				Wallet.getInstance().incrementCristal(nbCristals);
				final SharedPreferences.Editor editor = RalrerixApplication.mPrefs.edit();
				editor.putLong("lastTimeDailyRewardCheck", System.currentTimeMillis());
				// commit writes synchronously, so the claim time is stored before the popup
				// closes.
				editor.commit();
				DailyRewardPopup.this.dismiss();
				if (RalrerixSettings.FX_ON)
					mSoundSuccess.start();
				// The listener is called with a null view, so it must not use its argument.
				if (onDismiss != null)
					onDismiss.onClick(null);
			}
		});

		// apply the game font to every text view of the root layout
		LinearLayout l = (LinearLayout) v.getRootView();

		// Only direct children of the root are visited. Deeper text views keep their typeface
		// unless it is set above, as it is for the crystal count.
		for (int i = 0; i < l.getChildCount(); i++)
		{
			View current = l.getChildAt(i);

			if (current instanceof TextView)
			{
				((TextView) current).setTypeface(MActivity.getFont(ctx));
			}
		}

		Log.v("popup", "DailyRewardPopup end constructor()");

	}

}
