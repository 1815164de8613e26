/*
 * Five star images circle on a flat ellipse with radii 70 and 10 around a center that can be set.
 * Each draw call advances the shared angle, which moves all the stars together.
 */
package com.bridara.bridara.ui;

import android.content.Context;
import android.graphics.Canvas;

import com.bridara.bridara.R;
import com.bridara.bridara.util.caching.ImageCache;

public class Etoiles
{
	public int x;
	public int y;

	private float current = 0;

	private int radiusX = 70;
	private int radiusY = 10;

	private TweenImage[] mStarsImg;
	public int width = radiusX;
	public int height = radiusY;

	public boolean mHide = true;

	public Etoiles(Context ctx, ImageCache imgCache)
	{
		mStarsImg = new TweenImage[5];

		for (int i = 0; i < mStarsImg.length; i++)
		{
			mStarsImg[i] = new TweenImage(R.drawable.staricone, imgCache);
		}
	}

	public void setPos(float x, float y)
	{
		this.x = (int) x;
		this.y = (int) y;
	}

	public void draw(Canvas canvas)
	{
		// stars turn on an ellipse around (x, y)
		for (int i = 0; i < mStarsImg.length; i++)
		{
			// The stars are spaced 10 radians apart, and the angle grows by 0.06 per draw, so
			// their speed depends on how often draw is called.
			mStarsImg[i].setX(x + radiusX * (float)Math.cos(current + i * 10));
			mStarsImg[i].setY(y + radiusY * (float)Math.sin(current + i * 10));

			mStarsImg[i].draw(canvas);
		}

		current += 0.06;
	}
}
