/*
 * Keeps the given ImageView and builds a ProgressBar and a second ImageView that share its layout
 * params, without adding either to the view tree.
 */
package com.bridara.bridara.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class LazyImageView {
	private ImageView mImgView;

	public LazyImageView(ImageView imgView) {
		mImgView = imgView;
		ViewGroup vg = (ViewGroup) mImgView.getParent();
		ProgressBar progr = new ProgressBar(mImgView.getContext());
		progr.setLayoutParams(mImgView.getLayoutParams());
		ImageView imView = new ImageView(mImgView.getContext());
		imView.setLayoutParams(mImgView.getLayoutParams());
	}

}
