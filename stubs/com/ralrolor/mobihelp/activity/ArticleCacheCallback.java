// Stand-in for the Mobihelp support SDK: when the progress view has faded out, it is taken away.
package com.ralrolor.mobihelp.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ArticleCacheCallback extends AnimatorListenerAdapter {
	private final SolutionArticleActivity mActivity;

	public ArticleCacheCallback(SolutionArticleActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		mActivity.progressView.setVisibility(View.GONE);
	}
}
