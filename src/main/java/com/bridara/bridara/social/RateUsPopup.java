/*
 * Shows a full-screen rating prompt with three choices and a looping star animation. One
 * preference key holds either the time the popup was last shown or -1 for "never": show() writes
 * the time, the Never button writes -1, and hasEnoughTimePassed reads the key so callers can
 * decide whether to show it. Each choice is logged as an event under the same name with a
 * different "choice" value.
 */
package com.bridara.bridara.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.GeneralUtil;
import com.bridara.bridara.util.RalrerixLogger;
import com.bridara.bridara.util.UiUtil;

public class RateUsPopup extends RalrerixPopup {

	/**
	 * Time between two pop of RateUs
	 */
	public final static long DELAY_BETWEEN_TWO_RATEUS_POPUPS = 72l * 60l * 60l * 1000l; // 72h;
	/**
	 * The stored value is the last show time in milliseconds, 0 when the popup has never been
	 * shown, or -1 after the user picks Never.
	 */
	private static final String KEY_LAST_POPUP_OPEN = "lastTimeRatePopupShown";
	private View view;
	/**
	 * Index of the next star to bounce, cycling from 0 to 4.
	 */
	private int mCurrentStar = 0;
	ImageView[] stars;
	public RateUsPopup(final Context context) {
		super(context);
		this.setTransparentBackground();
		this.setFullScreen();

		view = View.inflate(context, R.layout.popup_rate_us, null);

		this.setContentView(this.view);

		LinearLayout rateUsButton = (LinearLayout)this.view.findViewById(R.id.buttonRateUs);
		Button rateUsLaterButton = (Button)this.view.findViewById(R.id.buttonRateUsLater);
		Button rateUsNeverButton = (Button)this.view.findViewById(R.id.buttonRateUsNever);
		TextView rateUsButtonTxt = (TextView)this.view.findViewById(R.id.buttonRateUsTxt);
		TextView rateUsTxt1 = (TextView)this.view.findViewById(R.id.rateUsTxt1);
		TextView rateUsTxt2 = (TextView)this.view.findViewById(R.id.rateUsTxt2);

		UiUtil.styleButton(context,rateUsLaterButton, 2);
		UiUtil.styleButton(context,rateUsNeverButton, 1);

		MActivity.style(rateUsButtonTxt,context);
		MActivity.style(rateUsTxt1,context);
		MActivity.style(rateUsTxt2,context);

		// Started once from the constructor; the loop ends permanently the first time it finds the
		// popup not showing, and it is not restarted by a later show.
		animateStars();

		rateUsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("choice", "Rate now");
				RalrerixLogger.logEvent("Show rate popup", bundle);
				// Rating neither dismisses the popup nor writes -1, so whether it appears again
				// depends only on the time stored by show().
				Intent rateIntent = GeneralUtil.getRateOnMarketIntent(context);
				context.startActivity(rateIntent);
			}
		});
		
		rateUsLaterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("choice", "Later");
				RalrerixLogger.logEvent("Show rate popup", bundle);
				dismiss();
			}
		});
		
		rateUsNeverButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("choice", "Never");
				RalrerixLogger.logEvent("Show rate popup", bundle);
				setNeverShowAgain();
				dismiss();
			}
		});
	}

	private void animateStars() {

		stars = new ImageView[5];
		stars[0] = (ImageView) view.findViewById(R.id.rateStar1);
		stars[1] = (ImageView) view.findViewById(R.id.rateStar2);
		stars[2] = (ImageView) view.findViewById(R.id.rateStar3);
		stars[3] = (ImageView) view.findViewById(R.id.rateStar4);
		stars[4] = (ImageView) view.findViewById(R.id.rateStar5);
	
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				if(isShowing()){
					animateStar(mCurrentStar);
					// Example: after star 4 the index wraps to (4+1)%5 = 0. One step every 200 ms
					// matches a single star's full bounce, so only one star moves at a time.
					mCurrentStar = (mCurrentStar + 1) % stars.length;
					view.postDelayed(this, 200);
				}
			}
		};
		view.post(runnable);
	}

	private void animateStar(int pStarId) {
		// Moves the star 10 pixels up over 100 ms; REVERSE with one repeat brings it back down,
		// for 200 ms in total.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -10);
		animation.setDuration(100);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setRepeatCount(1);
		stars[pStarId].startAnimation(animation);

	}

	/**
	 * Example: with 5 app openings and a last show 80 hours ago, this returns true; with 4
	 * openings it returns false. In cheat mode the openings check is skipped and the wait is 5
	 * minutes. A never-shown value of 0 passes the time check right away.
	 */
	public static boolean hasEnoughTimePassed(Context context) {

		long lastPopupTime = RalrerixApplication.mPrefs.getLong(KEY_LAST_POPUP_OPEN, 0);
		if (lastPopupTime == -1) { // dont show again
			return false;
		} else {
			if (RalrerixApplication.SHOW_CHEATS) {
				return (System.currentTimeMillis() - lastPopupTime) > (5 * 60 * 1000);
			}
			if (RalrerixApplication.mNbOpenings > 4) {
				return (System.currentTimeMillis() - lastPopupTime) > DELAY_BETWEEN_TWO_RATEUS_POPUPS;
			} else {
				return false;
			}
		}
	}

	private void setNeverShowAgain() {
		// commit writes synchronously, so the -1 is stored before the popup is dismissed.
		RalrerixApplication.mPrefs.edit().putLong(KEY_LAST_POPUP_OPEN, -1).commit();
	}

	@Override
	public RalrerixPopup show() {
		super.show();
		// Records the show time after displaying, which restarts the 72-hour wait checked by
		// hasEnoughTimePassed.
		RalrerixApplication.mPrefs.edit().putLong(KEY_LAST_POPUP_OPEN, System.currentTimeMillis()).commit();
		return this;
	}

}
