/*
 * Custom view sized to the full-heart bitmap that draws the empty heart, then draws the lower part
 * of the full heart over it in proportion to a fill fraction set at construction.
 */
package com.bridara.bridara.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.bridara.bridara.R;
import com.bridara.bridara.util.caching.ImageCache;

public class CoeurView extends View
{
	int WIDTH,HEIGHT;
	private int mBmpFull = R.drawable.coeur_coeur_full_385x334;
	private int mBmpEmpty = R.drawable.coeur_coeur_vide_385x334;

	private float mPercent;
	private int y1 = 22;
	private int y2 = 316;
	private ImageCache mImgCache;

	public CoeurView(Context ctx, float percent, ImageCache imgCache)
	{
		super(ctx);
		mImgCache = imgCache;
		mPercent = percent;
		
		Bitmap b=mImgCache.getBitmapFromResource(mBmpFull);
		WIDTH=b.getWidth();
		HEIGHT=b.getHeight();
		
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		canvas.drawBitmap(mImgCache.getBitmapFromResource(mBmpEmpty), 0, 0, null);
		// only the lower part of the full heart is drawn, according to the percentage
		Rect src = new Rect(0, (int) (y2 - 294 * mPercent), WIDTH, HEIGHT);
		// The top edge runs from 316 at fraction 0 to 22 at fraction 1, so 0.5 gives 169. Using
		// src as the destination too keeps the fill aligned over the empty heart.
		canvas.drawBitmap(mImgCache.getBitmapFromResource(mBmpFull), src, src , null);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The measure specs are ignored, so the view always asks for the bitmap's own size.
		setMeasuredDimension(WIDTH,HEIGHT);
	}
}
