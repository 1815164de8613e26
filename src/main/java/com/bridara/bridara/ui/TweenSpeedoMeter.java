/*
 * Draws a half-circle gauge: a top background, a bottom strip, an arrow turned from 0 to 180
 * degrees in proportion to current/total, and the current value centred on the strip. It decodes
 * its own bitmaps from resources rather than through the image cache. It draws everything itself
 * in draw, and passes position and alpha changes on to its text.
 */
package com.bridara.bridara.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bridara.bridara.R;
import com.bridara.bridara.fight.TextTweenImage;
import com.bridara.bridara.util.UiUtil;

public class TweenSpeedoMeter extends TweenImage {

	private Context mCtx;
	int max;
	private TextTweenImage mTxtPoints;

	private Bitmap mBackground;
	private Bitmap mBmpBottom;
	private Bitmap mArrow;
	public float angle;
	public float goalAngle;
	private Paint mPaintArrow;
	private static final int OFFSET_BOTTOM = 10;
	private int colorTxtGreen = Color.WHITE;
	private int coloTxtOrange = 0xffe88328;
	private int colorTxtRed = Color.RED;
	private boolean mIsRunning;
	private Thread mThread;
	private boolean mIsSleeping;
	private int mPreviousCurrent;

	public TweenSpeedoMeter(Context ctx, int max) {
		this.max = max;
		mCtx = ctx;
		mTxtPoints = new TextTweenImage(ctx, "");
		mTxtPoints.setTextSize(UiUtil.pxScaled(30));

		mBackground = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.fight_speedo_top);
		heightBackground = mBackground.getHeight();
		mBmpBottom = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.fight_speedo_bottom);

		width = mBackground.getWidth();
		height = mBackground.getHeight() + mBmpBottom.getHeight();

		mArrow = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.interface_fleche_jauge_58x14);
		angle = 0;

		mPaintArrow = new Paint();
		mPaintArrow.setAntiAlias(true);

		// x and y are still 0 here, so setPos recentres the text later.
		mTxtPoints.setPos(x, y + heightBackground + mBmpBottom.getHeight() / 2 - mTxtPoints.getHeight() / 2);

		// Replaces the base paint; setAlpha on it fades the two background bitmaps.
		mPaint = new Paint();
	}

	int heightBackground;

	public void setValue(int current, int total) {
		// A repeated current value returns at once, even when total has changed.
		if(mPreviousCurrent == current)
			return;
		
		mPreviousCurrent = current;
		
		// For example, 30 out of 60 gives 90 degrees.
		goalAngle = 180 * ((float) current / total);
		mTxtPoints.setText(current);
		mTxtPoints.setPos(x + width / 2 - mTxtPoints.getWidth() / 2, y + heightBackground + mBmpBottom.getHeight() / 2 - mTxtPoints.getHeight() / 2);
		// Any gap larger than 0.2 degrees snaps the arrow straight to the goal, with no gradual
		// sweep.
		if (Math.abs(angle - goalAngle) > .2)
			angle = goalAngle;
		// Half the range or more is white, from about 30 percent it is orange, and below that red;
		// the text's current alpha is kept. For example, 20 out of 60 is 60 degrees, which is
		// orange.
		if (goalAngle >= 90)
			mTxtPoints.mPaint.setColor(Color.argb(mTxtPoints.mPaint.getAlpha(), 255, 255, 255));
		else if (goalAngle >= 54.000004f)
			mTxtPoints.mPaint.setColor(Color.argb(mTxtPoints.mPaint.getAlpha(), 232, 131, 40));
		else
			mTxtPoints.mPaint.setColor(Color.argb(mTxtPoints.mPaint.getAlpha(), 255, 0, 0));
	}

	@Override
	public void setAlpha(float alpha) {
		super.setAlpha(alpha);
		mPaintArrow.setAlpha((int) alpha);
		mTxtPoints.setAlpha(alpha);
	}

	@Override
	public void setPos(float newX, float newY) {
		super.setPos(newX, newY);
		mTxtPoints.setPos(newX + width / 2 - mTxtPoints.getWidth() / 2, newY + heightBackground + mBmpBottom.getHeight() / 2 - mTxtPoints.getHeight() / 2);
	}

	public void draw(Canvas canvas) {

		canvas.drawBitmap(mBackground, x, y, mPaint);
		canvas.drawBitmap(mBmpBottom, x, y + heightBackground, mPaint);

		canvas.save();
		// The pivot sits at the horizontal centre of the bottom edge of the top background. The
		// arrow ends at the pivot and points left at 0. Canvas rotation turns clockwise on screen,
		// so 90 points up and 180 points right.
		canvas.rotate(angle, x + width / 2, y + heightBackground);
		canvas.drawBitmap(mArrow, x + width / 2 - mArrow.getWidth(), y + heightBackground - mArrow.getHeight() / 2, mPaintArrow);
		canvas.restore();

		mTxtPoints.draw(canvas);
	}

}
