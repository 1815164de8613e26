/*
 * Builds an achievement's card in code and shows it as a popup with one OK button. Both the button
 * and a tap outside the card close it.
 */
package com.bridara.bridara.achievements;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.ui.RalrerixPopup;

/**
 * An achievement's card: its icon, name, description and progress.
 */
public class AchievementDescriptionPopup extends RalrerixPopup {

	public AchievementDescriptionPopup(Context context, Achievement achievement) {
		super(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView icon = new ImageView(context);
		icon.setImageResource(achievement.mResIcon);
		content.addView(icon);
		TextView name = new TextView(context);
		name.setText(achievement.mName);
		content.addView(name);
		TextView description = new TextView(context);
		description.setText(achievement.getDescription(context));
		content.addView(description);
		TextView progress = new TextView(context);
		// The progress is read from the application's shared game state, which
		// Application.onCreate creates before any screen opens.
		Pair<Integer, Integer> completion = achievement.getCompletion(RalrerixApplication.mGameState);
		// The progress is capped at the target, so an overshoot shows as done: with 12 of 10 the
		// label reads 10/10 rather than 12/10.
		progress.setText(Math.min(completion.first, completion.second) + "/" + completion.second);
		content.addView(progress);
		MActivity.style(name, context);
		MActivity.style(progress, context);

		setContentView(content);
		setCancelWhenClickOutside(true);
		setPositiveButton(R.string.OK, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().cancel();
			}
		});
	}

	/**
	 * Only the label changes; a click on the button still cancels the dialog.
	 */
	public void setButtonText(String text) {
		mPositiveButton.setText(text);
	}
}
