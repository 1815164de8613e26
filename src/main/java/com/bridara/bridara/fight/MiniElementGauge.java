package com.bridara.bridara.fight;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import aurelienribon.tweenengine.TweenManager;

import com.bridara.bridara.R;
import com.bridara.bridara.ui.TweenImage;

/**
 * A gauge of MAX slots shown beside an element icon. At MAX the filled slots switch to the gold
 * style and blink.
 */
public class MiniElementGauge extends TweenImage {

	Bitmap element;
	Bitmap rectangleFull;
	Bitmap rectangleEmpty;
	Bitmap rectangleGold;
	Bitmap rectangleGoldEmpty;
	Bitmap currentGold;

	private int elementHeight;
	private int elementWidth;
	private int rectWidth;
	private int rectHeight;
	
	public static final int MAX = 3;
	private int mLevel = 0;
	
	boolean mIconsOnTheLeft;

	private boolean isBlinking = false;
	private boolean toggleBlink = false;
	long mDateStartBlinking;
	long mLastChange;

	long mLastChangeBlink;
	
	public MiniElementGauge(Context ctx, String elem, boolean iconsOnTheLeft) {

		// An unknown elem leaves both ids at 0, and the decode then gives null, so
		// element.getHeight() below fails.
		int eleRes = 0, rectRes = 0;
		
		mIconsOnTheLeft = iconsOnTheLeft;

		if (elem.equals("rock")) {
			eleRes = R.drawable.fight_jauges_icone_pierre_37x36;
			rectRes = R.drawable.fight_jauges_jauge_vert_25x13;
		} else if (elem.equals("cisors")) {
			eleRes = R.drawable.fight_jauges_icone_ciseau_37x36;
			rectRes = R.drawable.fight_jauges_jauge_orange_25x13;
		} else if (elem.equals("paper")) {
			eleRes = R.drawable.fight_jauges_icone_feuillle_37x36;
			rectRes = R.drawable.fight_jauges_jauge_bleu_25x13;
		}
		
		mPaint.setAntiAlias(true);
		Resources resources = ctx.getResources();
		element = BitmapFactory.decodeResource(resources, eleRes);
		rectangleFull = BitmapFactory.decodeResource(resources, rectRes);
		rectangleEmpty = BitmapFactory.decodeResource(resources, R.drawable.fight_jauges_jauge_vide_25x13);
		
		rectangleGold = BitmapFactory.decodeResource(resources, R.drawable.fight_jauges_jauge_gold_1_25x13);
		rectangleGoldEmpty = BitmapFactory.decodeResource(resources, R.drawable.fight_jauges_jauge_gold_0_25x13);

		elementHeight = element.getHeight();
		elementWidth = element.getWidth();
		rectWidth = rectangleEmpty.getWidth();
		rectHeight = rectangleEmpty.getHeight();

		height = element.getHeight();
		// The width is the icon plus three slots, which matches MAX = 3. The height is only the
		// icon height, so slots taller than the icon would overflow it.
		width = element.getWidth() + 3 * rectangleEmpty.getWidth();
	}
	
	public boolean isFull() {
		return mLevel == MAX;
	}
	
	/**
	 * Must be called every frame with the same clock as System.currentTimeMillis(), because
	 * blinkLastOne() stamps its start time from that clock.
	 */
	public void next(long now) {
		
		// Blink the rectangle gold every 250 ms
		if(now - mLastChange > 250) {
			// currentGold starts as null, so the first pass through this branch sets it to
			// rectangleGold.
			if(currentGold == rectangleGold) {
				currentGold = rectangleGoldEmpty;
			} else {
				currentGold = rectangleGold;
			}
			mLastChange = now;
		}
		
		// While blinking (when a level was just gained, blink for 1 second)
		if(isBlinking) {
			Log.v("M", "isBlinking, now=" + now + "  lastChange=" + mLastChange + "  diff="+ (now - mLastChange));
			// Blinking stops after about one second, which is roughly four toggles at 250 ms each.
			if(now - mDateStartBlinking > 1000) {
				isBlinking = false;
			}
			// Blink every 250 ms
			if(now - mLastChangeBlink > 250) {
				Log.v("M", "now - mLastChange > 500");
				mLastChangeBlink = now;
				toggleBlink = !toggleBlink;
			}
		}
	}

	public void setLevel(int level) {
		int previousLevel = mLevel;
		mLevel = level;
		// blink if we just gained one level
		if (mLevel - previousLevel == 1 && mLevel != MAX) {
			blinkLastOne();
		}
	}

	private void blinkLastOne() {
		isBlinking = true;
		mLastChangeBlink = mDateStartBlinking = System.currentTimeMillis();
	}

	/**
	 * Unlike setLevel, this never starts a blink and does not stop at MAX.
	 */
	public void increment() {
		mLevel++;
	}

	@Override
	public void draw(Canvas canvas) {
		Bitmap imgRectangle = rectangleFull;
		// If we've reach the highest level, change the style (golding) of the rectangles
		if(mLevel >= MAX) {
			imgRectangle = currentGold;
		}
		
		if(mIconsOnTheLeft) {
			
			canvas.drawBitmap(element, x, y, mPaint); // Draw the icon
			
			// Draw the rectangles one by one
			for (int i = 0; i < MAX; i++) {
				// Slot mLevel-1 is the newest one, and it alternates between empty and full while
				// blinking.
				if(isBlinking && i == mLevel-1) { // If it's blinking, blink to the rect that has just been gained
					// And toggle it (empty / full) depending on toggle boolean
					canvas.drawBitmap(toggleBlink ? rectangleEmpty : rectangleFull, 
							x + elementWidth + i * rectWidth, y + elementHeight/2 - rectHeight/2, mPaint);
				} else { // If not, fill the right rects and show the others
					// filled rectangles depending on current level
					canvas.drawBitmap(i <= mLevel - 1 ? imgRectangle : rectangleEmpty, 
							x + elementWidth + i * rectWidth, y + elementHeight / 2 - rectHeight / 2, mPaint);
				}
			}
		} else { // Icon on the right side of the rectangles
			 
			// First draw the rectangles, from right to left
			for (int i = 0; i < MAX; i++) {
				// Slot i is placed at index MAX-1-i, so the fill grows from the icon leftwards.
				// For example, with level 1 only the rightmost slot is filled.
				if(isBlinking && i == mLevel-1) { // If it's blinking, blink to the rect that has just been gained
					// And toggle it (empty / full) depending on toggle boolean
					canvas.drawBitmap(toggleBlink ? rectangleEmpty : rectangleFull, 
							x + (MAX-1-i) * rectWidth, y + elementHeight/2 - rectHeight/2, mPaint);
				} else { // If not, fill the right rects and show the others
					// filled rectangles depending on current level
					canvas.drawBitmap(i <= mLevel - 1 ? imgRectangle : rectangleEmpty, 
							x + (MAX-1-i) * rectWidth, y + elementHeight / 2 - rectHeight / 2, mPaint);
				}
			}
			// Then draw the icon after the rectangles
			canvas.drawBitmap(element, x + 3 * rectWidth, y, mPaint);
		}
		
	}

	public void blink(TweenManager twmr) {
		TweenUtil.blink(this, twmr, 500);
	}
}
