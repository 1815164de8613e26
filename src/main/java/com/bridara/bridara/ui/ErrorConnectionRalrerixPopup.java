/*
 * Popup with a connection error message and a single OK button that runs the given listener.
 * setCancelable(false) stops the back key from dismissing it.
 */
package com.bridara.bridara.ui;

import android.content.Context;
import android.view.View;

import com.bridara.bridara.R;

public class ErrorConnectionRalrerixPopup extends RalrerixPopup
{

	public ErrorConnectionRalrerixPopup(Context ctx, View.OnClickListener onOK)
	{
		super(ctx);
		setCancelable(false);
		setMessage(R.string.signin_restoration_error_connection);
		setPositiveButton(R.string.OK, onOK);
	}

}
