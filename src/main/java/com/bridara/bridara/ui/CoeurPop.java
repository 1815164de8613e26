/*
 * Draws a heart bitmap as a tween image, sometimes preceded by a "+amount" label in the game font
 * whose opacity and shadow follow the image's own alpha.
 */
package com.bridara.bridara.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;

public class CoeurPop extends TweenImage
{
	
	Bitmap mBmpCoeur;
	public int mAmount;
	String txt="+10";
	Paint mFontPaint = new Paint();
	float mWidthTxt;
	

	public CoeurPop(Context ctx)
	{
		super();
		
		mFontPaint.setTypeface(MActivity.getFont(ctx));
		mFontPaint.setColor(Color.WHITE);
		mFontPaint.setShadowLayer(2.0f, 2.0f,2.0f,Color.BLACK);
		mFontPaint.setTextSize(getPixelsFromDp(25));
		
		mBmpCoeur = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.casual_coeur_50x41);
		
		mWidthTxt = mPaint.measureText(txt);
	}
	
	
	@Override
	public void setAlpha(float alpha)
	{
		super.setAlpha(alpha);
		mFontPaint.setAlpha(mPaint.getAlpha());
		// The shadow stays 100 alpha steps below the text and never drops under zero: alpha 255
		// gives a shadow of 155, and alpha 80 gives no shadow.
		mFontPaint.setShadowLayer(2.0f, 2.0f,2.0f,Color.argb(Math.max(0, mPaint.getAlpha()-100), 0, 0, 0));
		
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		// An amount of one or less draws the heart alone with its top-left at (x, y). A larger
		// amount puts the text baseline at y and lifts the heart so its bottom rests on that line.
		if(mAmount>1)
		{
			canvas.drawText("+"+mAmount, x, y, mFontPaint);
			canvas.drawBitmap(mBmpCoeur, x+(mWidthTxt*2)+26, y-mBmpCoeur.getHeight(), mPaint);
		}
		else
		{
			canvas.drawBitmap(mBmpCoeur, x, y, mPaint);
		}
	}

}
