/*
 * Game-styled popup built in code around an Android Dialog. The constructor lays out a rounded
 * frame holding a title, a message, a content holder and a row of two buttons, all hidden until
 * set. The content view is attached to its holder only in show, or at once if the dialog is
 * already up. Buttons are wired through setButton, which runs the caller's listener and then
 * dismisses. Cancel, dismiss and their listeners go straight to the Dialog.
 */
package com.bridara.bridara.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.util.UiUtil;

/**
 * The game's popup: a frame holding a title, a message, a content view and up to two buttons,
 * shown in a Dialog. Title, message and buttons stay hidden until they are set. Clicking a button
 * runs its listener, then dismisses the popup. Most setters return the popup so calls can be
 * chained.
 */
public class RalrerixPopup implements DialogInterface {

	/**
	 * Context for strings and styling; subclasses such as TradeCenterFilterPopup build their own
	 * views with it.
	 */
	protected Context c;
	protected Dialog mDialog;

	protected LinearLayout mFrame;
	protected TextView mTitle;
	protected TextView mMessage;
	protected FrameLayout mContent;
	private View mContentView;
	protected LinearLayout mButtons;
	protected Button mPositiveButton;
	protected Button mNegativeButton;

	/**
	 * How long, in ms, the popup stays up when shown by a caller that closes it by itself (the
	 * congratulation queue of MActivity, FeatureUnlockedPopup.show(Handler)).
	 */
	public int timeUntilDisappears;

	public RalrerixPopup(Context ctx) {
		c = ctx;
		// Sizes are given in dp and turned into pixels: at density 2.0 the 16 dp padding is 32 px,
		// the content inset 16 px and the button margins 8 px.
		float density = ctx.getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);

		mFrame = new LinearLayout(ctx);
		mFrame.setOrientation(LinearLayout.VERTICAL);
		mFrame.setGravity(Gravity.CENTER_HORIZONTAL);
		mFrame.setPadding(padding, padding, padding, padding);
		GradientDrawable frameBg = new GradientDrawable();
		frameBg.setColor(0xff3a7cb8);
		frameBg.setStroke((int) (3 * density), 0xff1d3f5e);
		frameBg.setCornerRadius(12 * density);
		mFrame.setBackground(frameBg);

		// Views are added in screen order: title, message, content, buttons.
		mTitle = new TextView(ctx);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setTextSize(22);
		MActivity.style(mTitle, ctx);
		mTitle.setVisibility(View.GONE);
		mFrame.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mMessage = new TextView(ctx);
		mMessage.setGravity(Gravity.CENTER);
		mMessage.setTextSize(18);
		mMessage.setPadding(0, padding / 2, 0, padding / 2);
		MActivity.style(mMessage, ctx);
		mMessage.setVisibility(View.GONE);
		mFrame.addView(mMessage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mContent = new FrameLayout(ctx);
		mContent.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
		mFrame.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mButtons = new LinearLayout(ctx);
		mButtons.setOrientation(LinearLayout.HORIZONTAL);
		mButtons.setGravity(Gravity.CENTER);
		mButtons.setVisibility(View.GONE);
		mFrame.addView(mButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// negative on the left, positive on the right
		mNegativeButton = new Button(ctx);
		UiUtil.styleButton(ctx, mNegativeButton, UiUtil.COLOR_RED);
		mNegativeButton.setVisibility(View.GONE);
		mButtons.addView(mNegativeButton, buttonParams(padding / 4));

		mPositiveButton = new Button(ctx);
		UiUtil.styleButton(ctx, mPositiveButton, UiUtil.COLOR_GREEN);
		mPositiveButton.setVisibility(View.GONE);
		mButtons.addView(mPositiveButton, buttonParams(padding / 4));

		// a margin between the frame and the sides of the screen
		FrameLayout root = new FrameLayout(ctx);
		root.setPadding(padding, padding / 2, padding, padding / 2);
		root.addView(mFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The title bar is removed before the content is set, because requestWindowFeature must
		// come before setContentView.
		mDialog = new Dialog(ctx);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(root);
		Window window = mDialog.getWindow();
		// A transparent window background lets the rounded frame and the root's margins show
		// instead of the default dialog box; the width fills the screen and the height wraps.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private static LinearLayout.LayoutParams buttonParams(int margin) {
		// Zero width with weight 1 makes the visible buttons share the row equally; a GONE button
		// gives up its share to the other.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(margin, margin, margin, margin);
		return params;
	}

	public RalrerixPopup setTitle(String title) {
		mTitle.setText(title);
		// Null or empty hides the title again, so it takes no room.
		mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		return this;
	}

	public RalrerixPopup setTitle(int title) {
		return setTitle(c.getString(title));
	}

	public RalrerixPopup setMessage(String message) {
		mMessage.setText(message);
		mMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		return this;
	}

	public RalrerixPopup setMessage(int message) {
		return setMessage(c.getString(message));
	}

	/**
	 * Puts the view below the message, in place of any previous one; null only removes it. The view
	 * joins the popup when it shows, so until then it is still the root of its own views.
	 */
	public void setContentView(View view) {
		// Remembered even while the dialog is hidden, so that show can attach it later.
		mContentView = view;
		mContent.removeAllViews();
		if (view != null && mDialog.isShowing())
			attachContent();
	}

	private void attachContent() {
		// A view that already has a parent is not added; addView throws for a view that has a
		// parent.
		if (mContentView != null && mContentView.getParent() == null)
			mContent.addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public RalrerixPopup setPositiveButton(String text, View.OnClickListener listener) {
		setButton(mPositiveButton, text, listener);
		return this;
	}

	public RalrerixPopup setPositiveButton(int text, View.OnClickListener listener) {
		return setPositiveButton(c.getString(text), listener);
	}

	public RalrerixPopup setNegativeButton(String text, View.OnClickListener listener) {
		setButton(mNegativeButton, text, listener);
		return this;
	}

	public RalrerixPopup setNegativeButton(int text, View.OnClickListener listener) {
		return setNegativeButton(c.getString(text), listener);
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs before dismiss, so it can still read the popup's
				// views; a null listener just closes the popup.
				if (listener != null)
					listener.onClick(v);
				dismiss();
			}
		});
		// Also shows the row, which the constructor and hideButtons leave hidden.
		button.setVisibility(View.VISIBLE);
		mButtons.setVisibility(View.VISIBLE);
	}

	/**
	 * A deactivated positive button is greyed out and cannot be clicked.
	 */
	public RalrerixPopup setPositiveButtonActivated(boolean activated) {
		mPositiveButton.setEnabled(activated);
		// The grey look comes from restyling; setEnabled alone only blocks the clicks.
		UiUtil.styleButton(c, mPositiveButton, activated ? UiUtil.COLOR_GREEN : UiUtil.COLOR_GREY);
		return this;
	}

	/**
	 * For popups that bring their own buttons in their content view.
	 */
	public void hideButtons() {
		// A later setPositiveButton or setNegativeButton shows the row again.
		mPositiveButton.setVisibility(View.GONE);
		mNegativeButton.setVisibility(View.GONE);
		mButtons.setVisibility(View.GONE);
	}

	public RalrerixPopup setCancelable(boolean cancelable) {
		// False stops both the back key and outside touches from closing the dialog.
		mDialog.setCancelable(cancelable);
		return this;
	}

	public RalrerixPopup setCancelWhenClickOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public RalrerixPopup setOnCancelListener(DialogInterface.OnCancelListener listener) {
		mDialog.setOnCancelListener(listener);
		return this;
	}

	public RalrerixPopup setOnDismissListener(DialogInterface.OnDismissListener listener) {
		mDialog.setOnDismissListener(listener);
		return this;
	}

	/**
	 * Removes the frame so that only the content view's own art shows.
	 */
	public void setTransparentBackground() {
		// The padding stays, so the content keeps its inset unless setPaddingNull is also called.
		mFrame.setBackground(null);
	}

	/** The popup fills the screen. */
	public void setFullScreen() {
		// Replaces the width-fill, height-wrap layout set in the constructor.
		mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void setPopupBackground(int drawable) {
		mFrame.setBackgroundResource(drawable);
	}

	public void setPadding(int left, int top, int right, int bottom) {
		mFrame.setPadding(left, top, right, bottom);
	}

	/**
	 * No space between the frame and what it holds.
	 */
	public void setPaddingNull() {
		setPadding(0, 0, 0, 0);
	}

	/**
	 * No space around the content view.
	 */
	public void setInternalPaddingNull() {
		mContent.setPadding(0, 0, 0, 0);
	}

	public Dialog getDialog() {
		return mDialog;
	}

	public RalrerixPopup show() {
		// Attached first, so the content view is in place when the dialog first draws.
		attachContent();
		mDialog.show();
		return this;
	}

	@Override
	public void dismiss() {
		mDialog.dismiss();
	}

	@Override
	public void cancel() {
		// Unlike dismiss, this also fires the cancel listener, then the dismiss one.
		mDialog.cancel();
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}
}
