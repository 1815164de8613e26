// Stand-in for the Mobihelp support SDK: once the article page has loaded, its screen fades it in.
package com.ralrolor.mobihelp.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ArticleWebViewClient extends WebViewClient {
	private final SolutionArticleActivity mActivity;

	public ArticleWebViewClient(SolutionArticleActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		mActivity.crossfadeContent();
	}
}
