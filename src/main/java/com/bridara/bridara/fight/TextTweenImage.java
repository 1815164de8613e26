/*
 * Draws a string, single or multi-line, as a tweenable image whose width and height follow the
 * measured text bounds. setText splits the text on newlines and re-measures, and setTextSize
 * changes the paint size and re-measures, so the two can be called in either order. draw applies
 * the inherited rotation and scale around the text's box before painting.
 */
package com.bridara.bridara.fight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.ui.TweenImage;

public class TextTweenImage extends TweenImage {

	public String txt;

	public Paint mPaintName;
	private float mLineHeight;
	private float ascent;
	private float descent;

	public TextTweenImage(Context context, String txt) {

		super();

		Typeface FontCury = MActivity.getFont(context);
		mPaint.setTypeface(FontCury);
		mPaint.setColor(Color.WHITE);
		mPaint.setShadowLayer(1, 1, 1, Color.BLACK);
		mPaint.setTextSize(20);
		mPaint.setAntiAlias(true);
		// rect must exist before setText, because updateSize measures into it.
		rect = new Rect();
		setText(txt);
	}

	public void setTextSize(float size) {
		Log.v("tweenimage", "setTextSize " + size);
		mPaint.setTextSize(size);
		ascent = mPaint.ascent();
		descent = mPaint.descent();
		updateSize();
	}

	/**
	 * Single line: the size is the bounds of the whole text. Multi-line: the height is the sum of
	 * the per-line bound heights and the width is the widest line. Example: "ab" (height 15) and
	 * "cdef" (height 20, width 60) give height 35, width 60, and mLineHeight ends as 20, the last
	 * line's height.
	 */
	public void updateSize() {
		height = 0;
		if (!flagHasMulTiLines) {
			mPaint.getTextBounds(txt, 0, txt.length(), rect);
			width = rect.width();
			height = rect.height();
		} else {
			Log.v("tweenimage", " updateSize() multiline");
			int w = 0;
			for( String t : txts){
				mPaint.getTextBounds(t, 0, t.length(), rect);
				int wl = rect.width();
				mLineHeight = rect.height();
				height += mLineHeight;
				Log.v("tweenimage", "text " + t + " Height +=" + rect.height());
				if (wl > w) {
					w = wl;
				}
			}
			
			width = w;

		}

	}

	private boolean flagHasMulTiLines = false;
	private Rect rect;
	String[] txts;

	public void setText(String mtxt) {
		txt = mtxt;
		if (mtxt != null && mtxt.contains("\n")) {
			flagHasMulTiLines = true;
			txts = mtxt.split("\n");
		} else {
			flagHasMulTiLines = false;
		}
		updateSize();
	}

	/**
	 * Numbers are always treated as a single line.
	 */
	public void setText(int s) {
		txt = "" + s;
		flagHasMulTiLines = false;
		updateSize();
	}

	@Override
	public void setAlpha(float alpha) {
		super.setAlpha(alpha);
	}

	@Override
	public void draw(Canvas c) {
		super.draw(c);
		c.save();

		if (rotate != 0) {
			if (centerRotateX != -1 && centerRotateY != -1) {
				c.rotate(rotate, x + width * centerRotateX, y + height
						* centerRotateY);
			} else {
				c.rotate(rotate, x + width / 2, y + height / 2);
			}
		}
		try {
			if (mScale != 1) {
				c.save();
				c.scale(mScale, mScale, x + width / 2, y + height / 2);
			}
			
			if (flagHasMulTiLines) {
				float currentY = y;
				int i = 0;
				for (String t : txts){
					// Line i's baseline is at y + mLineHeight*(i+1); every line uses the spacing
					// of the last line measured.
					c.drawText(t, x, y + mLineHeight * i + mLineHeight, mPaint);
				currentY += mPaint.ascent() + mPaint.descent() - 2;
				i++;
				}
			} else {
				// The baseline sits at the bottom of the measured box, so the text fills the area
				// from y to y+height.
				c.drawText(txt, x, y + height, mPaint);
			}
			if (mScale != 1) {
				c.restore();
			}
		} catch (Exception e) {
			c.restore();
			e.printStackTrace();
		}
		c.restore();
	}

}
