/*
 * Shows no dialog of its own: show() clears the activity's mIsShowing flag, hands the stored type
 * and extras to askForBroadcast and returns itself.
 */
package com.bridara.bridara.casual;

import android.os.Bundle;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.ui.RalrerixPopup;

public class SharePopup extends RalrerixPopup{

	private MActivity mCtx;
	private int mType;
	private Bundle mExtras;
	
	public SharePopup(MActivity ctx, int type, Bundle extras) {
		super(ctx);
		
		mCtx = ctx;
		mType = type;
		mExtras = extras;
	}
	
	@Override
	public RalrerixPopup show() {
		mCtx.mIsShowing = false;
		mCtx.askForBroadcast(mType, mExtras);
		return this;
	}
	

}
