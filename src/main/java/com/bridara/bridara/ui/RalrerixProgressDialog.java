/*
 * Progress popup: a RalrerixPopup whose content is an indeterminate ProgressBar with a text beside
 * it. Its setMessage writes that text instead of the popup's message line. The static show builds
 * one, sets its title and message, makes it impossible to cancel and shows it.
 */
package com.bridara.bridara.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridara.bridara.MActivity;

/**
 * Waiting popup: a spinning wheel with an optional message beside it, in the popup frame.
 */
public class RalrerixProgressDialog extends RalrerixPopup {

	private TextView mTxt;

	public RalrerixProgressDialog(Context ctx) {
		super(ctx);
		// 8 dp between the wheel and the text; at density 1.5 that is 12 px.
		int padding = (int) (8 * ctx.getResources().getDisplayMetrics().density);

		LinearLayout v = new LinearLayout(ctx);
		v.setOrientation(LinearLayout.HORIZONTAL);
		v.setGravity(Gravity.CENTER);

		ProgressBar wheel = new ProgressBar(ctx);
		wheel.setIndeterminate(true);
		v.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mTxt = new TextView(ctx);
		mTxt.setTextSize(18);
		mTxt.setPadding(padding, 0, 0, 0);
		MActivity.style(mTxt, ctx);
		mTxt.setVisibility(View.GONE);
		v.addView(mTxt, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(v);
	}

	/**
	 * Shows a new one that cannot be cancelled, as ProgressDialog.show does.
	 */
	public static RalrerixProgressDialog show(Context ctx, String title, String message) {
		RalrerixProgressDialog dialog = new RalrerixProgressDialog(ctx);
		// A null or empty title stays hidden.
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	@Override
	public RalrerixPopup setMessage(String message) {
		mTxt.setText(message);
		mTxt.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		return this;
	}
}
