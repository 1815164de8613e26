/*
 * On creation it sends a player who has not finished the intro to IntroActivity and stops there.
 * Otherwise it lays out the home screen, binds each button to its screen through open, asks the
 * server for a daily reward, and may show the rate-us popup. onResume refreshes what can change
 * while the player is away: the trade center button and the unread news count. When a required
 * update is flagged, the reward answer shows the update popup in place of the reward.
 */
package com.bridara.bridara;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridara.bridara.catching.BaitActivity;
import com.bridara.bridara.catching.MapOSMActivity;
import com.bridara.bridara.achievements.PlayerProfileActivity;
import com.bridara.bridara.core.User;
import com.bridara.bridara.grid.GridActivity;
import com.bridara.bridara.mobblepedia.RalrerixPediaActivity;
import com.bridara.bridara.news.NewsActivity;
import com.bridara.bridara.rankings.RankingHomeActivity;
import com.bridara.bridara.social.FriendsActivity;
import com.bridara.bridara.shop.Shopv3Activity;
import com.bridara.bridara.social.SocialCalls;
import com.bridara.bridara.social.trades.TradeCenterActivity;
import com.bridara.bridara.social.RateUsPopup;
import com.bridara.bridara.social.RouletteActivity;
import com.bridara.bridara.ui.DailyRewardPopup;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.RequestListener;

import org.json.JSONObject;

/**
 * The home screen: one button per section of the game, each opening its screen. The intro plays
 * first while it has not been seen.
 */
public class HomeActivity2 extends MActivity {

	/**
	 * One day in milliseconds: 86,400,000.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	/** The trade center needs an account: once signed up, home shows it and the friends screen does not. */
	public static boolean shouldTradeCenterBeVisibleInHomeScreen(Context context) {
		// The context is not read; only User.mSignedUp decides.
		return User.mSignedUp;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checked before setContentView, so an unseen intro costs no layout. The return keeps the
		// rest of onCreate from running on an activity that is finishing.
		if (!getSharedPreferences().getBoolean("introDone", false)) {
			startActivity(new Intent(this, IntroActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.home_activity);
		open(R.id.buttonMyPets, GridActivity.class);
		open(R.id.buttonFriends, FriendsActivity.class);
		open(R.id.buttonTradeCenter, TradeCenterActivity.class);
		open(R.id.buttonPedia, RalrerixPediaActivity.class);
		open(R.id.buttonRankings, RankingHomeActivity.class);
		open(R.id.buttonRoulette, RouletteActivity.class);
		open(R.id.buttonNews, NewsActivity.class);
		open(R.id.buttonSettings, SettingsActivity.class);
		open(R.id.buttonShop, Shopv3Activity.class);
		open(R.id.buttonCatch, MapOSMActivity.class);
		open(R.id.buttonBait, BaitActivity.class);
		open(R.id.buttonProfile, PlayerProfileActivity.class);
		askDailyReward();
		if (RateUsPopup.hasEnoughTimePassed(this)) {
			new RateUsPopup(this).show();
		}
	}

	/** The server counts the days in a row; the reward is offered once a day. */
	private void askDailyReward() {
		InstantDownloadTask task = SocialCalls.getDailyReward(new RequestListener() {
			@Override
			public void onTaskComplete(JSONObject response) {
				// A required update comes first: its popup shows and the reward is skipped.
				if (RalrerixApplication.getInstance().requiresUpdate() && !isFinishing()) {
					showRequiredUpdatePopup();
					return;
				}
				// A failed call yields no reward, and so no popup.
				JSONObject reward = response.optInt("success") == 1 ? response.optJSONObject("data").optJSONObject("dailyReward") : null;
				long lastCheck = getSharedPreferences().getLong("lastTimeDailyRewardCheck", 0);
				// A full day must have passed since the stored check. A check stored at 10:00
				// yesterday allows the popup from 10:00 today, and with no stored value (0) the
				// test always passes. isFinishing keeps the popup off a closing activity.
				if (reward != null && System.currentTimeMillis() - lastCheck >= DAY && !isFinishing()) {
					new DailyRewardPopup(HomeActivity2.this, reward.optInt("daysInARow"), reward.optInt("crystals"), null).show();
				}
			}
		});
		task.mHandler = mHandler;
		task.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on each resume, so signing up on another screen shows the button on return.
		findViewById(R.id.buttonTradeCenter).setVisibility(shouldTradeCenterBeVisibleInHomeScreen(this) ? View.VISIBLE : View.GONE);
		int unread = getSharedPreferences().getInt(NewsActivity.KEY_NB_UNREAD_NEWS, 0);
		TextView nbNews = (TextView) findViewById(R.id.txtNbUnreadNews);
		nbNews.setText(String.valueOf(unread));
		// The badge hides when there is no unread news.
		nbNews.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
	}

	private void open(int buttonId, final Class<?> screen) {
		Button b = (Button) findViewById(buttonId);
		style(b);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// screen is captured per call of open, so each button opens its own class.
				startActivity(new Intent(HomeActivity2.this, screen));
			}
		});
	}

	@Override
	public String getName() {
		return "Home";
	}
}
