/*
 * Shows a non-cancelable popup that holds the given title text and plays a sound each time it is
 * shown.
 */
package com.bridara.bridara.achievements;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.MMediaPlayer;

public class NewTitlePopup extends RalrerixPopup {

	public static final int TIME_SHOW_POPUP = 3000;

	private Context mCtx;

	public NewTitlePopup(Context ctx, String title, Handler currentStatusTxtMsg) {
		super(ctx);
		mCtx = ctx;
		
		timeUntilDisappears = 2000;

		View content = View.inflate(ctx, R.layout.newtitle_popup, null);

		TextView titleTxt = ((TextView) (content.findViewById(R.id.title)));
		titleTxt.setText(title);
		MActivity.style(titleTxt, ctx);

		setTransparentBackground();
		setContentView(content);
		
		setCancelable(false);

	}

	@Override
	public RalrerixPopup show() {

		// A new player is created on each call. The sound starts just before the popup is
		// displayed.
		MMediaPlayer.create(mCtx, R.raw.sucess).start();

		super.show();
		return this;
	}

}
