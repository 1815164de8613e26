/*
 * Tween layers that cover the whole canvas: either a flat colour drawn at the paint's alpha, or a
 * prebuilt semi-transparent black bitmap.
 */
package com.bridara.bridara.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class ColorScreen extends TweenImage
	{
		public int r,g,b;

		public ColorScreen(int r, int g, int b)
		{

			this.r = r;
			this.g = g;
			this.b = b;
		}

		@Override
		public void draw(Canvas canvas)
		{
			canvas.drawARGB(mPaint.getAlpha(), r, g, b);
		}

		public static class BlackSleepColorScreen extends ColorScreen
		{
			Bitmap mBlackBmp;

			public BlackSleepColorScreen(int w, int h)
			{
				super(0, 0, 0);
				mBlackBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas blackC = new Canvas(mBlackBmp);
				blackC.drawARGB(0xA0, 0, 0, 0);
			}

			@Override
			public void draw(Canvas canvas)
			{
				// Drawn with no paint, so this layer keeps the 0xA0 opacity set at construction
				// and ignores the tween alpha.
				canvas.drawBitmap(mBlackBmp, 0, 0, null);
			}

		}
	}
