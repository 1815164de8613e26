/*
 * Popup that edits the Trade Center filters: a check box for acceptable deals only, and a button
 * that opens PickBridaraPopup on the caller's set. Each pick rewrites that set in place and
 * refreshes the label through showBridara, so the caller's set changes even if OK is never
 * pressed. OK hands the box state and that same set object to the listener, and the base popup
 * then dismisses itself.
 */
package com.bridara.bridara.social.trades;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.UiUtil;

import java.util.HashSet;

/**
 * The Trade Center's filters: only the deals the user can accept, and the ralrerix kinds wanted.
 * The kinds are chosen in a PickBridaraPopup, which changes the given set in place; OK reports
 * both filters.
 */
public class TradeCenterFilterPopup extends RalrerixPopup {

	public static interface OnTradeFiltersSelectedListener {
		public void onTradeFiltersSelectedListener(boolean isAcceptableOnly, HashSet<Ralrerix> ralrerixFilters);
	}

	private HashSet<Ralrerix> mFilters;
	private CheckBox mCheckAcceptableOnly;
	private TextView mTxtBridara;

	public TradeCenterFilterPopup(Context ctx, boolean acceptableOnly, HashSet<Ralrerix> filters,
			final OnTradeFiltersSelectedListener listener) {
		super(ctx);
		mFilters = filters;

		LinearLayout view = new LinearLayout(ctx);
		view.setOrientation(LinearLayout.VERTICAL);

		mCheckAcceptableOnly = new CheckBox(ctx);
		mCheckAcceptableOnly.setText(R.string.tradecenter_filter_acceptable_only);
		mCheckAcceptableOnly.setChecked(acceptableOnly);
		MActivity.style(mCheckAcceptableOnly, ctx);
		view.addView(mCheckAcceptableOnly);

		Button buttonPick = new Button(ctx);
		buttonPick.setText(R.string.tradecenter_filter_pick_bridara);
		UiUtil.styleButton(ctx, buttonPick, UiUtil.COLOR_BLUE);
		buttonPick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// c is the base popup's Context; the picker starts from the current filters.
				new PickBridaraPopup(c, mFilters, new PickBridaraPopup.OnBridaraPickedListener() {

					@Override
					public void onBridaraPicked(HashSet<Ralrerix> bridara) {
						// OK gives back the set itself, cancel an empty one
						HashSet<Ralrerix> picked = new HashSet<Ralrerix>(bridara);
						// The copy comes first because the picker can hand back mFilters itself;
						// clearing before copying would leave nothing to add back.
						mFilters.clear();
						mFilters.addAll(picked);
						showBridara();
					}
				}).show();
			}
		});
		view.addView(buttonPick);

		mTxtBridara = new TextView(ctx);
		MActivity.style(mTxtBridara, ctx);
		view.addView(mTxtBridara);
		// Fills the label once for the filters passed in, before any pick.
		showBridara();

		setContentView(view);
		setPositiveButton(R.string.OK, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onTradeFiltersSelectedListener(mCheckAcceptableOnly.isChecked(), mFilters);
			}
		});
	}

	/**
	 * The names of the kinds chosen, or that all kinds are shown.
	 */
	private void showBridara() {
		// An empty set means no kind filter, so the label says all kinds are shown.
		if (mFilters.isEmpty()) {
			mTxtBridara.setText(R.string.tradecenter_filter_all_bridara);
			return;
		}
		StringBuilder names = new StringBuilder();
		// Names are joined in the set's iteration order, which HashSet does not fix; two kinds
		// give "first, second" in either order.
		for (Ralrerix m : mFilters) {
			if (names.length() > 0) {
				names.append(", ");
			}
			names.append(m.mName);
		}
		mTxtBridara.setText(names.toString());
	}
}
