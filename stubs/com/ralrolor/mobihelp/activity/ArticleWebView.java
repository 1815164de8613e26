// Stand-in for the Mobihelp support SDK's article view: a WebView in a frame of its own, with its
// back history.
package com.ralrolor.mobihelp.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class ArticleWebView extends WebView {
	private final FrameLayout mLayout;

	public ArticleWebView(Activity activity) {
		super(activity);
		mLayout = new FrameLayout(activity);
		mLayout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public FrameLayout getLayout() {
		return mLayout;
	}

	public boolean canNavigateBack() {
		return canGoBack();
	}

	public void navigateBack() {
		goBack();
	}

	/** Before API 11 a WebView paused through its hidden onPause; no such device runs here. */
	public void pauseLegacy() {
	}
}
