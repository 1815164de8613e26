/*
 * A one-button popup whose message depends only on meSuspected: true blames the player, false the
 * friend; OK just closes it.
 */
package com.bridara.bridara.social;

import android.content.Context;

import com.bridara.bridara.R;
import com.bridara.bridara.ui.RalrerixPopup;

/**
 * Tells why trading is closed: the player, or the friend, is suspected of cheating.
 */
public class SuspiciousPopup extends RalrerixPopup {

	public SuspiciousPopup(Context context, boolean meSuspected) {
		super(context);
		setMessage(meSuspected ? R.string.suspicious_me : R.string.suspicious_friend);
		setPositiveButton(R.string.OK, null);
	}
}
