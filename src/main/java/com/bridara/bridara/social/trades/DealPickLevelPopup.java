/*
 * Shows a number picker limited to levels 1 to 20. OK passes the chosen value to the listener and
 * closes the popup.
 */
package com.bridara.bridara.social.trades;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.ui.RalrerixPopup;

public class DealPickLevelPopup extends RalrerixPopup {

	public interface OnRalrerixLevelPickedListener {
		public void onRalrerixLevelPicked(int level);
	}

	public DealPickLevelPopup(Context context, final OnRalrerixLevelPickedListener listener) {
		super(context);

		final View v = View.inflate(context, R.layout.tradecenter_deal_level_popup, null);
		final NumberPicker numberPicker = (NumberPicker) v.findViewById(R.id.numberPicker);
		MActivity.style((TextView) v.findViewById(R.id.textView), context);
		numberPicker.setMinValue(1); // min value 1
		numberPicker.setMaxValue(20); // max value 20

		setPositiveButton(R.string.OK, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With a null listener, OK does nothing and the popup stays open.
				if (listener != null) {
					listener.onRalrerixLevelPicked(numberPicker.getValue());
					DealPickLevelPopup.this.dismiss();
				}
			}
		});

		setContentView(v);
	}
}
