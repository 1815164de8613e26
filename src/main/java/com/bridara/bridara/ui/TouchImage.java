/*
 * Draws a tutorial hint for casual mode: a line of text paired with an arrow bitmap. The arrow is
 * drawn below the text, or turned a half-turn with the text below it, depending on rotate. The
 * constructor measures the arrow and the text once. setText re-measures the width so the text
 * stays centred on the arrow.
 */
package com.bridara.bridara.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.caching.ImageCache;

/**
 * Used in the casual mode to help user discover differents interactions
 * 
 */
public class TouchImage extends TweenImage {

	public int mAmount;
	public boolean isGoingUp = false;
	public String txt;
	Paint mFontPaint;
	int mBmpArrow;
	float mWidthTxt;
	/**
	 * This field hides the base class's own cache field of the same name, so the base getBmp never
	 * sees this cache.
	 */
	ImageCache mImgCache;
	private int height;
	int arrowWidth;
	int arrowHeight;

	public TouchImage(Context ctx, ImageCache imgCache) {
		mImgCache = imgCache;
		txt = ctx.getString(R.string.casual_tuto_touch);
		mFontPaint = new Paint();
		mFontPaint.setTypeface(MActivity.getFont(ctx));
		mFontPaint.setColor(0xff84DF18);
		mFontPaint.setShadowLayer(2, 2, 2, Color.BLACK);
		mFontPaint.setTextSize(30);
		mBmpArrow = R.drawable.interface_casual_icone_fleche_down_100x91;
		Bitmap bit = imgCache.getBitmapFromResource(mBmpArrow);
		arrowWidth = bit.getWidth();
		arrowHeight = bit.getHeight();
		mWidthTxt = mFontPaint.measureText(txt);
		Rect bounds = new Rect();
		// drawText places text by its baseline, so the height of "T" is used as the text's visible
		// height when pushing the arrow below it.
		mFontPaint.getTextBounds("T", 0, 1, bounds);
		height = bounds.height();
		setText(ctx.getString(R.string.casual_tuto_touch));
	}

	/**
	 * Set the text displayed for this image
	 * 
	 * @param txt
	 *            The text displayed
	 */
	public void setText(String txt) {
		this.txt = txt;
		mWidthTxt = mFontPaint.measureText(this.txt);
	}

	public void setOrientation(int pos) {

	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// Only 0 and 180 draw the hint. Any other rotate value draws just what super.draw
		// produces.
		if (rotate == 180) {
			canvas.save();
			// Turns the arrow a half-turn about its own centre. The text then goes 10 px under the
			// arrow's bottom.
			canvas.rotate(180, x + arrowWidth / 2, y + arrowHeight / 2);
			canvas.drawBitmap(mImgCache.getBitmapFromResource(mBmpArrow), x, y + 10, null);
			canvas.restore();
			// Centres the text on the arrow. For example, a 100 px arrow and 60 px of text start
			// the text at x + 20.
			canvas.drawText(txt, x + arrowWidth / 2 - mWidthTxt / 2, y + arrowHeight + 10, mFontPaint);
		} else if (rotate == 0) {
			canvas.drawText(txt, x + arrowWidth / 2 - mWidthTxt / 2, y, mFontPaint);
			canvas.drawBitmap(mImgCache.getBitmapFromResource(mBmpArrow), x, y + height + UiUtil.pxScaled(10), null);
		}
	}

}
