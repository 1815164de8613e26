/*
 * Draws two black bars, each pxScaled(5) tall, along the top and bottom edges of its
 * width-by-height area, after the base image draw.
 */
package com.bridara.bridara.fight;

import android.graphics.Canvas;

import com.bridara.bridara.ui.TweenImage;
import com.bridara.bridara.util.UiUtil;

public class SplitBande extends TweenImage {
	
	public SplitBande(int width, int height) {
		mPaint.setColor(0xff000000);
		this.width = width;
		this.height = height;
	}
	
	@Override
	public void draw(Canvas c) {
		super.draw(c);
		c.drawRect(x, y, x+width, y+UiUtil.pxScaled(5), mPaint);
		c.drawRect(x, y+height-UiUtil.pxScaled(5), x+width, y+height, mPaint);
	}

}
