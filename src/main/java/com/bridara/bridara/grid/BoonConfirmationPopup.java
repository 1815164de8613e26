/*
 * Shows a popup holding the given message, styled by MActivity, in the popup_boon_confirmation
 * layout.
 */
package com.bridara.bridara.grid;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.ui.RalrerixPopup;

public class BoonConfirmationPopup extends RalrerixPopup {

	public BoonConfirmationPopup(Context context, String message) {
		super(context);
		View v = View.inflate(context, R.layout.popup_boon_confirmation, null);
		
		TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
		txtTitle.setText(message);
		MActivity.style(txtTitle, context);

		setContentView(v);
	}

}
