/*
 * Builds a popup that lists every status level, one inflated row per level, using the parallel
 * image, name and points arrays in User. Rows above the player's current status are dimmed. Only
 * the current status row shows a progress bar, and the last level never shows one.
 */
package com.bridara.bridara.achievements;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.core.User;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.UiUtil;

public class LadderPopup extends RalrerixPopup {
	public LadderPopup(Context ctx) {
		super(ctx);

		View content = View.inflate(ctx, R.layout.ladder_popup2, null);

		UiUtil.styleAll((ViewGroup) content, ctx);

		setTransparentBackground();
		setContentView(content);
		final LinearLayout layoutList = (LinearLayout) content
				.findViewById(R.id.contentList);

		final int status = User.getStatus();

		// The loop is bounded by the points array, so STATUS_LEVELS_IMGS and STATUS_LEVELS_NAMES
		// must be at least as long.
		for (int i = 0; i < User.STATUS_LEVELS_POINTS.length; i++) {

			View view = View.inflate(ctx, R.layout.ladder_popup_item, null);

			TextView statusTxt = (TextView) view.findViewById(R.id.nameStatus);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			TextView pointsTxt = (TextView) view.findViewById(R.id.points);
			ImageView pointsImg = (ImageView) view.findViewById(R.id.pointsImg);

			MActivity.style(pointsTxt, ctx);

			View progressLayout = view.findViewById(R.id.progressLayout);
			TextView progressValue = (TextView) view
					.findViewById(R.id.progressValue);
			MActivity.style(progressValue, ctx);
			MActivity.style(statusTxt, ctx);
			ProgressBar progressBar = (ProgressBar) view
					.findViewById(R.id.progress);

			
			// status is compared as a row index. Icons use a 0 to 255 alpha of 40, and the text
			// colours use alpha 0x60.
			if (i > status){
				// levels not reached yet are dimmed
				icon.setAlpha(40);
				statusTxt.setTextColor(0x60FFFFFF);
				pointsTxt.setTextColor(0x60FFFFFF);
				pointsImg.setAlpha(40);
			}
				
				

			icon.setImageResource(User.STATUS_LEVELS_IMGS[i]);
			statusTxt.setText(User.STATUS_LEVELS_NAMES[i]);
			pointsTxt.setText(User.STATUS_LEVELS_POINTS[i] + "");

			if (i == status) { // show the progress bar
				progressLayout.setVisibility(View.VISIBLE);
				// The fraction is scaled and truncated, so 0.437 shows as 43% and the bar is set
				// to 43 of 100.
				progressValue.setText(((int) (100 * User.getCurrentProgressInStatus()) + "%"));
				progressBar.setMax(100);
				progressBar.setProgress(((int) (100 * User.getCurrentProgressInStatus())));
			} else {
				progressLayout.setVisibility(View.GONE);
			}

			// Runs after the progress branch, so it hides the bar even when the player is already
			// at the top status.
			if (i == User.STATUS_LEVELS_POINTS.length - 1) {
				progressLayout.setVisibility(View.GONE);
				progressValue.setVisibility(View.GONE);
			}

			layoutList.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}
}
