/*
 * Shows the wishlist of checklist goals open at the current hour, each row with its progress,
 * rewards and completion mark. The constructor fetches the items from RalrerixStats, sorts
 * unfinished ones first, skips those not reachable now and inflates one row per remaining item.
 * Sleep goals get a per-second countdown while the ralrerix sleeps, posted on the dialog's own
 * Handler, which dismiss clears. Tapping any row or the content closes the dialog. The watch-video
 * button shows an explanation once before running the caller's callback.
 */
package com.bridara.bridara.casual;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.ABConfig;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.RalrerixStats;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.UiUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

public class WishlistPopup  extends Dialog{
	/***
	 * Handle time of the day
	 */
	private static final int MORNING = 0;
	private static final int NOON = 1;
	private static final int AFTERNOON = 2;
	private static final int EVENING = 3;
	/**
	 * Created with the dialog, so it runs on the constructing thread's looper; every ticker from
	 * setTimer posts here.
	 */
	private Handler mHandler = new Handler();
	private Context mCtx;
	private Ralrerix mRalrerix;
	private Button buttonWatchVideo;
	AlertDialog.Builder builder;
	
	public String[] mtxtsTimeOfDay = new String[] {"MORNING","NOON","AFTERNOON","EVENING"};
	public int[] mImgBehindsTimeOfDay = new int[]{R.drawable.wishlist_periode_morning_213x65, R.drawable.wishlist_periode_morning_213x65,R.drawable.wishlist_periode_afternoon_213x65,R.drawable.wishlist_periode_evening_213x65};


	public WishlistPopup(final Context ctx,Ralrerix ralrerix, int start,final Runnable onClickWatchVideo, boolean showVideoButton) {
		super(ctx);
		mCtx = ctx;
		setCanceledOnTouchOutside(true);
		// requestFeature has to come before setContentView, which runs at the end of the
		// constructor.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		View view = View.inflate(ctx, R.layout.wishlist, null);
		mRalrerix = ralrerix;
		TextView txtTitle = (TextView)view.findViewById(R.id.wishlistTitle);
		
		MActivity.style(txtTitle, ctx);

		
		LinearLayout layoutChecklists =	((LinearLayout)view.findViewById(R.id.layoutChecklists));
		
		// Holds the hour of day, 0 to 23, used both to fetch the items and to test each item's
		// reachability.
		int secondsOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		final RalrerixStats.WishListItem[] checkListItems = RalrerixStats.getCheckListItems(secondsOfDay, mRalrerix) ;
		
		// Arrays.sort on objects is stable, so items keep their fetched order within the
		// incomplete and complete groups.
		Arrays.sort(checkListItems, new Comparator<RalrerixStats.WishListItem>() { // sort : put incomplete ones first
			@Override
			public int compare(RalrerixStats.WishListItem object1, RalrerixStats.WishListItem object2) {
				if(object1.isComplete(mRalrerix.mStats) && !object2.isComplete(mRalrerix.mStats))
					return 1;
				else if(!object1.isComplete(mRalrerix.mStats) && object2.isComplete(mRalrerix.mStats))
					return -1;
				else
					return 0;
			}
		});
		
		// One shared listener: a tap on any row, or on the content view, just closes the dialog.
		View.OnClickListener clickWishlistItem = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WishlistPopup.this.dismiss();
			}
		};
		
		for (int i = 0; i < checkListItems.length; i++) {
			
			final RalrerixStats.WishListItem item = checkListItems[i];
			if(!(item.isReachableAtThisTime(secondsOfDay) && item.isReachable(mRalrerix))) continue; // this checkboxitem is not reachable for the moment
			

			View viewFicheCheckBox = View.inflate(ctx, R.layout.wishlist_itemchecklist, null);
			

			
			TextView txtNameCheckbox = ((TextView)viewFicheCheckBox.findViewById(R.id.ficheCheckboxName));
			
			
			
			txtNameCheckbox.setText(item.name);
			txtNameCheckbox.setTypeface(MActivity.getFont(ctx));

			
			
			TextView txtOr = ((TextView)viewFicheCheckBox.findViewById(R.id.ficheWishlistOr));
			
			TextView txtScore = ((TextView)viewFicheCheckBox.findViewById(R.id.ficheWishlistScore));
			
			MActivity.style(txtScore, ctx);
			txtOr.setTypeface(MActivity.getFont(ctx));
			
			ImageView imgValid = (ImageView)viewFicheCheckBox.findViewById(R.id.ficheCheckboxValid);
	

			TextView txtDescription = (TextView)viewFicheCheckBox.findViewById(R.id.ficheTxtDescription);

			
			View viewRewardCristals = viewFicheCheckBox.findViewById(R.id.ficheRewardLayoutCristals);
			View viewRewardPoints = viewFicheCheckBox.findViewById(R.id.ficheRewardLayoutPoints);
			TextView txtRewardCristals = (TextView)viewFicheCheckBox.findViewById(R.id.ficheRewardCristals);
			TextView txtRewardPoints = (TextView)viewFicheCheckBox.findViewById(R.id.ficheRewardPoints);

			
			String description = ctx.getString(item.description);
			

			
			// Multi-step goals show progress as count/max. The count is read from mStats.mValues
			// by keyName and is 0 when the map or key is missing; for example, 2 of 5 shows 2/5.
			if(item.valueMax > 1)
				txtScore.setText((mRalrerix.mStats.mValues != null && mRalrerix.mStats.mValues.containsKey(item.keyName) ? mRalrerix.mStats.mValues.get(item.keyName).intValue() : 0)+"/"+item.valueMax);
			else
				txtScore.setText("");
			
			// The nap, good-night and small-nap goals show their fixed duration instead.
			if(item == RalrerixStats.CHECKITEM_NAP)
				txtScore.setText(20+"mn");
			else
			if(item == RalrerixStats.CHECKITEM_GOODNIGHT)
				txtScore.setText(6+"h");
			else
			if(item == RalrerixStats.CHECKITEM_LVL1_SMALLNAP)
				txtScore.setText(30+"s");
			
			

			// state 3: sleeping
			if(RalrerixStats.isInASleepinglist(item) && mRalrerix.mState == 3)
			{
				// Remaining sleep is the goal's duration minus the time since the state changed;
				// for example, a 20 minute nap (1,200,000 ms) begun 300,000 ms ago leaves 900,000
				// ms.
				long timeSinceFallingAsleep = System.currentTimeMillis() - mRalrerix.mLastStateChanged;
				long sleeptime = 0;
				if(item == RalrerixStats.CHECKITEM_NAP)
					sleeptime = 1000*60*20;
				else if(item == RalrerixStats.CHECKITEM_LVL1_SMALLNAP)
					sleeptime = 1000*30;
				else if(item == RalrerixStats.CHECKITEM_GOODNIGHT)
					sleeptime = 1000*60*60*6;
				
				final long timeToSetTimerAt = sleeptime - timeSinceFallingAsleep;
					
				// The tag carries the remaining milliseconds that setTimer reads and lowers on
				// each tick.
				txtScore.setTag(new Long(timeToSetTimerAt));
				setTimer(txtScore);
			}
			
			// Finished goals show the check mark and hide the score, even while a countdown keeps
			// updating its text.
			if(item.isComplete(mRalrerix.mStats))
			{
				imgValid.setVisibility(View.VISIBLE);
				txtScore.setVisibility(View.GONE);
			}
			else
				imgValid.setVisibility(View.GONE);
			
			
			
			txtDescription.setText(description);
			txtDescription.setTypeface(MActivity.getFont(ctx));
	
			txtRewardCristals.setText("+"+item.rewardCristals);
			txtRewardPoints.setText("+"+item.getHeartsReward(mRalrerix));
			
			txtRewardCristals.setTypeface(MActivity.getFont(ctx));
			txtRewardPoints.setTypeface(MActivity.getFont(ctx));
			
			// Cristals are hidden when worth 0, and points when the hearts reward is 0 or the
			// ralrerix is at max level. The cristal test comes first, so when both apply, only the
			// cristal block and the "or" label are hidden.
			boolean hidePointsRew = false;
			
			boolean hideCristalsRew = (item.rewardCristals == 0);
			if(item.getHeartsReward(mRalrerix) == 0 || mRalrerix.isLevelMax())
				hidePointsRew = true;
			
			if(hideCristalsRew)
			{
				viewRewardCristals.setVisibility(View.GONE);
				txtOr.setVisibility(View.GONE);
			}
			else
			if(hidePointsRew)
			{
				viewRewardPoints.setVisibility(View.GONE);
				txtOr.setVisibility(View.GONE);
			}
			
			
			View v = viewFicheCheckBox.findViewById(R.id.checklistWrapperDescription);
			// Finished goals collapse their description block.
			int vGone = item.isComplete(mRalrerix.mStats) ? View.GONE : View.VISIBLE;
			v.setVisibility(vGone);
			
			layoutChecklists.addView(viewFicheCheckBox);
			viewFicheCheckBox.setOnClickListener(clickWishlistItem);
		}
		
		buttonWatchVideo = (Button)view.findViewById(R.id.buttonWatchVideo);
		buttonWatchVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The explanation popup appears on the first tap, or on every tap with cheats on,
				// and the callback then runs only after OK. The flag is saved right after showing,
				// so later taps run the callback directly.
				if(RalrerixApplication.SHOW_CHEATS || !RalrerixApplication.mPrefs.getBoolean("hasSeenVideoInfo", false))
				{
					RalrerixPopup popup = new RalrerixPopup(ctx);
					popup.setMessage(ctx.getString(R.string.wishlist_watch_video_explanations));
					popup.setPositiveButton(R.string.OK, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(onClickWatchVideo!=null)
								onClickWatchVideo.run();
						}
					});
					popup.show();
					RalrerixApplication.mPrefs.edit().putBoolean("hasSeenVideoInfo", true).commit();
				}
				else
				{
					if(onClickWatchVideo!=null)
						onClickWatchVideo.run();
				}
			}
		});
		// Initial visibility comes from the caller; setWatchVideoAvailable changes it later only
		// when ABConfig.showVideoWishlist() is true.
		buttonWatchVideo.setVisibility(showVideoButton ? View.VISIBLE : View.GONE);
		Log.v("vungle", "buttonVideo is visible="+(buttonWatchVideo.getVisibility() == View.VISIBLE));
		UiUtil.styleButton(ctx, buttonWatchVideo, 2);
		
		setContentView(view);
		view.setOnClickListener(clickWishlistItem);
		getWindow().setBackgroundDrawableResource(R.drawable.transpix);
	}
	
	public void setWatchVideoAvailable(boolean isAvailable){
		if(ABConfig.showVideoWishlist())
			buttonWatchVideo.setVisibility(isAvailable ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Each tick reads the remaining time from the tag, stores it less 1000 ms and shows the
	 * largest non-zero unit. It then reposts itself a second later until dismiss removes it.
	 * Example: 5,400,000 ms gives 1 hour and shows 1h, 900,000 ms shows 15mn, and zero or negative
	 * time shows 0s. Hours wrap at 24.
	 */
	private void setTimer(final TextView txt) 
	{
		Runnable ticker = new Runnable() {
			@Override
			public void run() {
				
				long timeLeft = (Long)txt.getTag();
				txt.setTag(new Long(timeLeft - 1000));
				int seconds = (int) (timeLeft / 1000) % 60 ;
				int minutes = (int) ((timeLeft / (1000*60)) % 60);
				int hours   = (int) ((timeLeft / (1000*60*60)) % 24);
				
				String leftTime = minutes+"mn";
				
				txt.setText(leftTime);
				if(hours>0)
					txt.setText(String.format(mCtx.getString(R.string.casual_wishlist_time_left), hours+"h"));
				else if(minutes>0)
					txt.setText(String.format(mCtx.getString(R.string.casual_wishlist_time_left), minutes+"mn"));
				else if(seconds>0)
					txt.setText(String.format(mCtx.getString(R.string.casual_wishlist_time_left), seconds+"s"));
				else
					txt.setText(String.format(mCtx.getString(R.string.casual_wishlist_time_left), "0s"));
				
				mHandler.postDelayed(this, 1000);

			}
		};
		
		// The first tick runs at once rather than a second later.
		mHandler.post(ticker);
	}
	
	
	
	@Override
	public void show() {
		super.show();
		
		// The window attributes are changed after super.show(), once the window is up, to centre
		// the dialog.
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();

		wmlp.gravity = Gravity.CENTER;
		getWindow().setAttributes(wmlp);
	}
	
	@Override
	public void dismiss() {
			
		super.dismiss();
		// stops the countdown tickers
		mHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Maps an hour from 0 to 23 to a period: below 12 is MORNING, 12 to 14 is NOON, 15 to 18 is
	 * AFTERNOON and 19 onward is EVENING; for example, 14 gives NOON and 15 gives AFTERNOON.
	 */
	public int getTimeOfDay(int hourOfDay) {
		int timeOfDay = MORNING;
		if (hourOfDay < 12)
			timeOfDay = MORNING;
		else if (hourOfDay <= 14)
			timeOfDay = NOON;
		else if (hourOfDay <= 18)
			timeOfDay = AFTERNOON;
		else
			timeOfDay = EVENING;
		return timeOfDay;
	}
	
}
