/*
 * A RalrerixPopup showing the loading layout, which has an optional image, a message, a progress
 * bar and a percentage label. The constructor finds and styles the views, fills them, then sets
 * the layout as content, and the setters update those same views later.
 */
package com.bridara.bridara.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;

public class MProgressDialog extends RalrerixPopup {

	private ImageView mImg;
	private ProgressBar mProgressBar;
	private TextView mTxt;
	private TextView mTxtPercent;
	private int mCurrentProgress = 0;

	public MProgressDialog(Context ctx, Bitmap img, String message) {
		super(ctx);
		View v = View.inflate(ctx, R.layout.loading, null);
		mImg = (ImageView) v.findViewById(R.id.loadingImg);
		mTxt = (TextView) v.findViewById(R.id.loadingTxt);
		mProgressBar = (ProgressBar) v.findViewById(R.id.loadingProgress);
		mTxtPercent = (TextView) v.findViewById(R.id.loadingPercent);

		MActivity.style(mTxt, ctx);
		MActivity.style(mTxtPercent, ctx);

		setImage(img);
		mTxt.setText(message);
		setProgress(0);
		setContentView(v);
	}

	/**
	 * A null image removes the ImageView from the layout (GONE) rather than leaving an empty gap.
	 */
	public void setImage(Bitmap image) {
		if (image == null) {
			mImg.setVisibility(View.GONE);
		} else {
			mImg.setImageBitmap(image);
			mImg.setVisibility(View.VISIBLE);
		}
		mImg.invalidate();
	}

	/**
	 * Returns this so calls can be chained.
	 */
	@Override
	public RalrerixPopup setMessage(String message) {
		mTxt.setText(message);
		return this;
	}

	/**
	 * Values outside 0 to 100 are ignored and the last shown value stays, so 101 changes nothing,
	 * while 100 shows "100%".
	 */
	public void setProgress(int progress) {
		if (progress < 0 || progress > 100) {
			return;
		} else {
			mProgressBar.setProgress(progress);
			mTxtPercent.setText(progress + "%");
			mProgressBar.invalidate();
			mTxtPercent.invalidate();
			Log.v("M", "setProgress=" + progress);
		}
	}
}
