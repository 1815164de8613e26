/*
 * Shows a popup with a styled prompt and a text field; the caller reads whatever was typed through
 * getReferralName.
 */
package com.bridara.bridara.social;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.ui.RalrerixPopup;

public class ReferralPopup extends RalrerixPopup {

	private EditText mEdit;

	public ReferralPopup(Context context) {
		super(context);

		View view = View.inflate(context, R.layout.signup_popup_referral, null);
		
		TextView txt = (TextView) view.findViewById(R.id.txt);
		MActivity.style(txt, context);

		mEdit = (EditText)view.findViewById(R.id.edit);
		this.setContentView(view);
	}
	
	/**
	 * Returns the field's current text exactly as typed, with no trimming, and an empty string if
	 * nothing was entered.
	 */
	public String getReferralName() {
		return mEdit.getText().toString();
	}
}
