/*
 * Dialog subclass that drops the title bar in its constructor, before any content is set.
 */
package com.bridara.bridara.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A Dialog without a title bar.
 */
public class MDialog extends Dialog {

	public MDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
