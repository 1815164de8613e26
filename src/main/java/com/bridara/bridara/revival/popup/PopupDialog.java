/*
 * Adapts RalrerixPopup to the newer screens' setters, keeping the confirm action as a Kotlin
 * function so that Kotlin callers can pass a lambda.
 */
package com.bridara.bridara.revival.popup;

import android.content.Context;
import android.view.View;

import com.bridara.bridara.ui.RalrerixPopup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The newer screens' confirmation: the game's popup with a title, a content and a confirm button. */
public class PopupDialog extends RalrerixPopup {
	private Function0<Unit> mOnConfirm;

	public PopupDialog(Context context) {
		super(context);
	}

	public void setContent(View view) {
		setContentView(view);
	}

	public void setTitleText(String title) {
		setTitle(title);
	}

	public void setConfirmText(String text) {
		// The click reads mOnConfirm at the moment of the tap, so setOnConfirm works whether it is
		// called before or after this method. With no action set, the tap runs nothing.
		setPositiveButton(text, v -> {
			if (mOnConfirm != null) {
				mOnConfirm.invoke();
			}
		});
	}

	public void setOnConfirm(Function0<Unit> onConfirm) {
		mOnConfirm = onConfirm;
	}
}
