/*
 * Builds a bottom-centred panel with revive and let-go buttons for a dead ralrerix, and labels the
 * revive option with its price. Each button first opens a RalrerixPopup asking for confirmation.
 * Only that popup's confirm button calls the caller's matching listener; cancel closes it with no
 * callback.
 */
package com.bridara.bridara.casual;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixConstants;
import com.bridara.bridara.R;
import com.bridara.bridara.ui.RalrerixPopup;

public class ReviveButton extends FrameLayout {

	public ReviveButton(final Context ctx, final OnClickListener onclickrevive, final OnClickListener onclickletgo) {
		super(ctx);

		// The gravity takes effect only when the parent is a FrameLayout.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		setLayoutParams(lp);
		// Inflated without a root, so the layout's root layout_ attributes are dropped when it is
		// added below.
		View v = View.inflate(ctx, R.layout.tombston_revive_button, null);

		View button = v.findViewById(R.id.tombButtonRevive);
		View buttonLetGo = v.findViewById(R.id.tombButtonLetGo);

		MActivity.style((TextView) v.findViewById(R.id.tombTxtLetgo), ctx);
		MActivity.style((TextView) v.findViewById(R.id.tombTxtRevive), ctx);
		MActivity.style((TextView) v.findViewById(R.id.tombrevivegoTxt), ctx);

		((TextView) v.findViewById(R.id.tombrevivegoTxt)).setText(ctx.getString(R.string.for_)+" " + RalrerixConstants.PRICE_REVIVAL_RALRERIX);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				RalrerixPopup md2 = new RalrerixPopup(ctx);
				// The question text is formatted with the revival price.
				md2.setMessage(ctx.getString(R.string.casual_death_revive_popup_ask_text, RalrerixConstants.PRICE_REVIVAL_RALRERIX)).setPositiveButton(R.string.casual_death_revive_popup_confirm, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The caller's listener receives a null view.
						onclickrevive.onClick(null);

					}
				}).setNegativeButton(R.string.cancel, null).show();

			}
		});
		buttonLetGo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				RalrerixPopup md2 = new RalrerixPopup(ctx);
				md2.setMessage(R.string.casual_death_let_it_go_popup_ask_text).setPositiveButton(R.string.casual_death_let_it_go_popup_confirm, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Called only after the player confirms letting go, with a null view.
						onclickletgo.onClick(null);

					}
				}).setNegativeButton(R.string.cancel, null).show();

			}
		});
		addView(v);

	}





}
