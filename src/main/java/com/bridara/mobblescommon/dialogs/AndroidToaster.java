/*
 * Returns a long-duration toast without showing it, so the caller must call show().
 */
package com.bridara.mobblescommon.dialogs;

import android.content.Context;
import android.widget.Toast;

public final class AndroidToaster {

	public static Toast makeToast(Context context, String message) {
		return Toast.makeText(context, message, Toast.LENGTH_LONG);
	}
}
