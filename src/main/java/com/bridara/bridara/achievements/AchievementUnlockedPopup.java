/*
 * Builds the unlock banner in code and plays a success sound each time the banner is shown. The
 * user cannot cancel it. It stays for NewTitlePopup's display time, so both kinds of banner last
 * equally long.
 */
package com.bridara.bridara.achievements;

import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.MMediaPlayer;

/**
 * The banner shown when an achievement is unlocked: its icon, its name and the points it gives.
 * It goes away by itself.
 */
public class AchievementUnlockedPopup extends RalrerixPopup {

	public AchievementUnlockedPopup(MActivity activity, Achievement achievement, Handler handler) {
		super(activity);
		timeUntilDisappears = NewTitlePopup.TIME_SHOW_POPUP;

		LinearLayout content = new LinearLayout(activity);
		content.setGravity(Gravity.CENTER_VERTICAL);
		ImageView icon = new ImageView(activity);
		icon.setImageResource(achievement.mResIcon);
		content.addView(icon);
		TextView name = new TextView(activity);
		// The localized name and the points are joined with two spaces: a name worth 50 points
		// reads as the name followed by "  +50".
		name.setText(activity.getString(achievement.mName) + "  +" + achievement.mPoints);
		MActivity.style(name, activity);
		content.addView(name);

		setContentView(content);
		setCancelable(false);
	}

	@Override
	public RalrerixPopup show() {
		// A new player is created on every show, so each banner gets its own sound.
		MMediaPlayer.create(c, R.raw.sucess).start();
		super.show();
		return this;
	}
}
