/*
 * A half-dial gauge that draws a background bitmap, then an arrow bitmap rotated by angle degrees
 * around the bottom centre of the background. setHappinessLevelInstantly maps happiness from 0 to
 * 1000 onto 0 to 180 degrees and sets both goalAngle and angle; it does not request a redraw.
 * Sizes come from the decoded bitmaps, with OFFSET_BOTTOM pixels of extra room below the dial.
 */
package com.bridara.bridara.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.bridara.bridara.R;

public class MiniSpeedoMeter extends View {

	private Bitmap mBackground;
	private Bitmap mArrow;
	private Bitmap mBackgroundSleeping;
	private Paint mPaintArrow;
	private Context mCtx;
	private int width, height;
	public float angle;
	public float goalAngle;
	private boolean mIsRunning;
	private Thread mThread;
	private Handler mHandler;
	private boolean mIsSleeping;
	private static final int OFFSET_BOTTOM = 5;

	public MiniSpeedoMeter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MiniSpeedoMeter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MiniSpeedoMeter(Context context) {
		super(context);
		init(context);
	}

	public void init(Context ctx) {
		this.mCtx = ctx;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// inSampleSize 2 decodes at half the width and height, and every size and position below
		// is derived from these decoded bitmaps.
		opts.inSampleSize = 2;
		opts.inDither = true;
		mBackground = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.interface_compteur_haut_2_116x60, opts);
		mBackgroundSleeping = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.interface_compteur_haut_sleeping_116x60, opts);
		width = mBackground.getWidth();
		// height is the background height plus OFFSET_BOTTOM, so height - OFFSET_BOTTOM used below
		// is the background's bottom edge.
		height = mBackground.getHeight() + OFFSET_BOTTOM;
		mArrow = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.interface_fleche_jauge_blanche_58x14, opts);
		angle = 10;
		mPaintArrow = new Paint();
		mPaintArrow.setAntiAlias(true);
	}

	public void setHappinessLevelInstantly(float happiness) {
		// A happiness of 500 gives 90 degrees, and 1000 gives 180.
		goalAngle = happiness / 1000f * 180.0f;
		angle = goalAngle;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// In the layout editor's preview nothing is drawn.
		if (isInEditMode())
			return;

		canvas.drawBitmap(mBackground, 0, 0, mPaintArrow);
		canvas.save();
		// The pivot is the horizontal centre of the bottom edge of the background.
		canvas.rotate(angle, width / 2, height - OFFSET_BOTTOM);
		// The arrow's right end sits on the pivot, centred vertically on it, so at 0 degrees it
		// points left and the clockwise rotation turns it upward at 90 degrees.
		canvas.drawBitmap(mArrow, width / 2 - mArrow.getWidth(), height - OFFSET_BOTTOM - mArrow.getHeight() / 2, mPaintArrow);
		canvas.restore();
	}

	/**
	 * The same paint draws the background and the arrow, so the alpha fades both.
	 */
	public void setAlpha(int alpha) {
		mPaintArrow.setAlpha(alpha);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// OFFSET_BOTTOM is added again on top of height, so the measured height is the background
		// height plus twice the offset.
		setMeasuredDimension(width, height + OFFSET_BOTTOM);
	}

}
