/*
 * Sets up the dialog window at the top centre, with a transparent background and no dimming, and
 * shows the given name in styled text.
 */
package com.bridara.bridara.casual;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;

/**
 * Non-cancelable top banner that announces a new ralrerix. It notifies the caller through its own
 * listener when dismissed.
 */
public class NewRalrerixPopup extends Dialog{

	private DialogInterface.OnDismissListener mOnDismissListener;
	
	public NewRalrerixPopup(Context ctx,String name,
			DialogInterface.OnDismissListener onDismissListener) {
		super(ctx);
		mOnDismissListener = onDismissListener;
		
		getWindow().setBackgroundDrawableResource(R.drawable.transpix);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		// A dimAmount of 0 leaves the screen behind the banner at full brightness.
		wl.dimAmount = 0f;
		getWindow().setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
		
		View v = View.inflate(ctx, R.layout.popup_newmobble, null);
		TextView nameTV = (TextView) v.findViewById(R.id.popupNewRalrerixName);
		TextView otherTV = (TextView) v.findViewById(R.id.popupNewRalrerixTxt);
		MActivity.style(nameTV, ctx);
		MActivity.style(otherTV,ctx);
		nameTV.setText(name);
		setContentView(v);
		// Because the dialog is not cancelable, the back key does not close it; only dismiss()
		// does.
		setCancelable(false);

	}

	@Override
	public void dismiss() {
		super.dismiss();
		if(mOnDismissListener != null){
			// The listener receives null instead of the dialog, so it must not use its argument;
			// it runs on every dismiss() call, after the window closes.
			mOnDismissListener.onDismiss(null);
		}
	}
	
	
	
	
}
