/*
 * A progress bar drawn from two bitmaps: the empty one is drawn in full, then a left slice of the
 * full one covering the progress percentage. The view size is fixed to the full bitmap's pixel
 * size, and setProgress stores a value meant to be 0 to 100 before requesting a redraw.
 */
package com.bridara.bridara.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bridara.bridara.R;

public class MProgressBar extends View {

	public static final int YELLOW = 1;
	public static final int RED = 2;
	public static final int GREEN = 3;
	public int WIDTH;
	public int HEIGHT = 20;

	/**
	 * WIDTH is 0 at this point, so progress starts at 0.
	 */
	private float currentLevel = WIDTH;
	private Paint mPaint;
	private Paint mForeGroundPaint;
	Bitmap mFullBmp, mEmptyBmp;

	public MProgressBar(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		mFullBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shop_loadingbar_full_275x25);
		mEmptyBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.shop_loadingbar_empty_275x25);
		WIDTH = mFullBmp.getWidth();
		HEIGHT = mFullBmp.getHeight();

	}

	public MProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setProgress(int progress) {
		currentLevel = progress;
		invalidate();
	}

	/**
	 * These are reused on every draw so that onDraw allocates nothing.
	 */
	private Rect mSrc = new Rect();
	private Rect mDst = new Rect();

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(mEmptyBmp, 0, 0, null);
		// Only the left part of the full bitmap, proportional to the progress
		mSrc.bottom = HEIGHT;
		mSrc.left = 0;
		mSrc.top = 0;
		// For a 275 px wide bitmap and progress 40, the slice ends at 110 px. Values over 100 ask
		// for more than the bitmap's width.
		mSrc.right = (int) (currentLevel / 100f * WIDTH);
		// The same rect serves as source and destination, so the slice is drawn unscaled at the
		// top left, lined up with the empty bitmap.
		canvas.drawBitmap(mFullBmp, mSrc, mSrc, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(WIDTH, HEIGHT);
	}

}
