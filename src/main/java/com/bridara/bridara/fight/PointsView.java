/*
 * Draws a damage or heal indicator: an icon followed by the point count in a large asset font,
 * optionally over a critical-hit banner. The constructor picks the icon from the poison and
 * critical flags and sizes the view from the icon plus the measured width of "-10". After that,
 * setTheme may swap the colour or icon, and the caller sets mPoints before drawing. setAlpha fades
 * the text together with the image.
 */
package com.bridara.bridara.fight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.bridara.bridara.R;
import com.bridara.bridara.ui.TweenImage;
import com.bridara.bridara.util.UiUtil;

public class PointsView extends TweenImage
{
	public static int RED = 2;
	
	public static int GREEN = 1;
	
	public static int PURPLE = 3;
	
	Bitmap criticalBg;
	
	Bitmap bmpCoeur;
	
	Paint mPaintFont;
	
	public int mPoints;
	
	Rect mRect = new Rect();
	
	private Context mCtx;
	
	int marginLeft = 5;
	
	public PointsView(Context ctx, boolean isPoison, boolean isCritical)
	{
		// With poison true and critical false the poison icon is used; with critical alone the
		// critical icon is used.
		int coeur = isPoison?R.drawable.fight_degats_poison_82x82:R.drawable.fight_degats_82x82;
		
		// poison takes precedence over critical
		coeur = (isCritical && !isPoison)?R.drawable.fight_degats_critiques_97x100:coeur;
		
		mCtx = ctx;
		bmpCoeur = BitmapFactory.decodeResource(ctx.getResources(), coeur);
		mPaintFont = new Paint();
		mPaintFont.setTextSize(UiUtil.pxScaled(45));
		mPaintFont.setColor(0xffff0202);
		mPaintFont.setShadowLayer(1f, 1f, 1f, 0xff000000);
		
		final Typeface typeface = Typeface.createFromAsset(ctx.getAssets(),"fonts/coaster.ttf");
		mPaintFont.setTypeface(typeface);
		// The bounds of "-10" are the fixed text size used for the width and for vertical
		// centring; the actual mPoints text is never measured.
		mPaintFont.getTextBounds("-10", 0, 3, mRect);	

		// A critical hit turns the text white and adds the banner even for poison hits, whose icon
		// stays the poison one.
		if (isCritical) {
			criticalBg = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.fight_interface_coupcritique_195x110);
			mPaintFont.setColor(0xffffffff);
		}
		
		width = bmpCoeur.getWidth() + marginLeft + mRect.width();
		height = bmpCoeur.getHeight();
	}
	
	public void setTheme(int theme) {
		if (theme == GREEN) {
			mPaintFont.setColor(0xff66ff00);
			// GREEN also replaces the icon; RED, or any other value, leaves the constructor's
			// settings as they are.
			bmpCoeur = BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.fight_pansemant);
		}
		else if (theme == PURPLE) {
			mPaintFont.setColor(0xffff00ff);
		}
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		
		if (criticalBg!= null) {
			canvas.drawBitmap(criticalBg, x+width/2-criticalBg.getWidth()/2, y+height/2-criticalBg.getHeight()/2, mPaint);
		}
		canvas.drawBitmap(bmpCoeur, x, y, mPaint);
		canvas.drawText(mPoints+"", x+bmpCoeur.getWidth()+marginLeft, y+bmpCoeur.getHeight()/2+mRect.height()/2, mPaintFont);	
			
	}
	
	@Override
	public void setAlpha(float alpha)
	{
		mPaintFont.setAlpha((int)alpha);
		super.setAlpha(alpha);
		// Below alpha 70 the shadow is dropped, and this method never restores it when alpha rises
		// again.
		if(alpha < 70)
		{
			mPaintFont.setShadowLayer(0, 0, 0, 0);
		}
	}
}
