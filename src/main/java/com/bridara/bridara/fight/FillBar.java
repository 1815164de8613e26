/*
 * Draws a gauge as a greyscale copy of a bitmap, with the coloured bitmap clipped on top up to the
 * current level. Each draw lowers the level and incrementLevel raises it. The listener hears once
 * when the bar becomes full, with the milliseconds since construction, or empty, with -1.
 */
package com.bridara.bridara.fight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.Log;

import com.bridara.bridara.R;
import com.bridara.bridara.ui.TweenImage;
import com.bridara.bridara.util.caching.ImageCache;

public class FillBar extends TweenImage {
	private OnBarFilledListener mListener;
	/**
	 * Fraction of the bar shown filled, from 0 to 1, starting half full.
	 */
	public float level = 0.5f;
	Paint mPaintBG;
	Paint mPaintFG;
	TweenImage empty;
	TweenImage full;
	int mWidth;
	int mHeight;
	Paint mPaintRect;
	/**
	 * Guards the empty callback so it fires only once.
	 */
	boolean hasFinished = false;
	private long tickAtHalf;
	/**
	 * Set at construction, so the time passed to onBarFilled includes any time before the first
	 * draw.
	 */
	long timeStart;

	public FillBar(Context c, OnBarFilledListener listener, ImageCache imgCache) {
		mListener = listener;
		mPaintBG = new Paint();
		mPaintFG = new Paint();

		
		mPaintBG.setColor(Color.BLACK);
		mPaintFG.setColor(Color.YELLOW);
		
		
		timeStart=System.currentTimeMillis();
		
		Bitmap origin = BitmapFactory.decodeResource(c.getResources(), R.drawable.fight_interface_brasdefer_full);
		
		// Grayscale copy of the full bar is used as the empty bar
		Bitmap b = Bitmap.createBitmap(origin.getWidth(),
				origin.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(b);
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		Paint p = new Paint();
		p.setColorFilter(f);
		tempCanvas.drawBitmap(origin, 0, 0, p);
		
		
		empty = new TweenImage();
		empty.setBitmp(b);
		full = new TweenImage(R.drawable.fight_interface_brasdefer_full, imgCache);
		// Size comes from the full bitmap and bounds the clip in draw.
		mWidth = full.getWidth();
		mHeight = full.getHeight();

		mPaintRect = new Paint();
		mPaintRect.setColor(Color.BLACK);
		
		mPaintRect = new Paint();
		mPaintRect.setColor(Color.BLACK);

	}

	@Override
	public void setPos(float x, float y) {
		// Position, scale and alpha are forwarded to both layers so they stay on top of each
		// other.
		full.setPos(x, y);
		empty.setPos(x, y);
		super.setPos(x, y);

	}
	@Override
	public void setScale(float scale) {
		super.setScale(scale);
		full.setScale(scale);
		empty.setScale(scale);
	}
	
	@Override
	public void setAlpha(float alpha) {
		super.setAlpha(alpha);
		full.setAlpha(alpha);
		empty.setAlpha(alpha);
	}
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		empty.draw(canvas);

		if (level != 1f) {
			canvas.save();
			// Keeps only the bottom part of the full image: with mHeight 200 and level 0.25, the
			// clip starts at y + 150 and shows the lowest 50 pixels.
			canvas.clipRect(x , Math.max(y, y + mHeight * (1f - level)), x + mWidth, y+ mHeight );

			full.draw(canvas);
			canvas.restore();
		} else {
			full.draw(canvas);
		}
		// Decay is driven by draw calls, so the bar drains faster at higher frame rates.
		next();
	}

	public void next() {
		if (level == 0.5f)
			tickAtHalf = System.currentTimeMillis();

		if (level <= 0f && !hasFinished) {
			Log.v("chrono", "FillBar, to empty from half took ="+ (System.currentTimeMillis()-tickAtHalf));
			if (mListener != null) {
				mListener.onBarFilled(-1, this);
			}
			hasFinished = true;
		} else if (level < 1.0f) {
			// Each call removes 0.006, so an untouched bar at 0.5 reaches 0 after about 84 calls
			// and the next call fires the empty callback. Once level reaches 1 it no longer
			// drains.
			level = Math.min(1.0f, Math.max(0.0f, level - 0.006f));
		}

	}

	/**
	 * Each tap adds 0.05; the full callback fires only on the call that crosses 1, which also
	 * clamps the level there.
	 */
	public void incrementLevel() {
		float lastLevel = level;
		level += 0.05f;
		if (lastLevel < 1.0f && level >= 1.0f) {
			level = 1.0f;
			long lastTick = System.currentTimeMillis();
			long took = lastTick - timeStart;
			mListener.onBarFilled(took, this);
		}
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	public interface OnBarFilledListener {
		public void onBarFilled(long took, FillBar thisBar);
	}
}
