/*
 * Shows a full-width attack banner made of a coloured background strip with drifting lines, an
 * attack image, a caption and black bands, all moved across the screen by tweens. The constructor
 * builds the parts and takes this object's size from the background. setPos parks every part
 * off-screen, with the background and text on one side and the attack image on the other. start
 * then queues a three-phase sequence (slide in, slow drift, slide out) and fires the caller's
 * callback at the end. draw paints the parts in a fixed order, so the bands end up on top.
 */
package com.bridara.bridara.fight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenGroup;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.ui.TweenImage;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;

public class SplitScreenImage extends TweenImage {

	private TweenImage mAttack;
	private boolean mIsImgComingFromLeft;
	private TextTweenImage mText;
	private SplitScreenBg mBG;
	private SplitBande mBlackBandes;

	public SplitScreenImage(Context context, ImageCache imageCache, int color,
			String imgAttack, String txt, boolean isImgComingFromLeft, int screenWidth) {
		super();
		mIsImgComingFromLeft = isImgComingFromLeft;
		mBG = new SplitScreenBg(context, imageCache, null, color, isImgComingFromLeft,
				screenWidth);

		mAttack = new TweenImage(imgAttack, imageCache, RalrerixApplication.mGlobalScale);
		// Mirrored only when the banner enters from the right, so the image flips with the entry
		// side.
		mAttack.mMirrorHorizontal = !isImgComingFromLeft;

		mText = new TextTweenImage(context, txt);
		mText.mPaint.setShadowLayer(4, 4, 4, 0xff000000);
		mText.setTextSize((int) UiUtil.pxScaled(80));

		// The size is copied from the background before the bands are built, because SplitBande is
		// given these values: the height is pxScaled(283) and the width is the unscaled
		// screenWidth passed in.
		height = mBG.height;
		width = mBG.width;
		mBlackBandes = new SplitBande(width, height);
	}

	@Override
	public void setPos(float x, float y) {
		super.setPos(x, y);

		mBG.setPos(x, y);
		mAttack.setY(y);

		// le texte est entre les deux portrais
		mText.setY(y + mBG.height / 2 - mText.getHeight() / 2);

		// When entering from the left, the background and text start just past the right edge (x =
		// width) and the attack image just past the left edge, so they cross while sliding in; the
		// else branch mirrors this.
		if (mIsImgComingFromLeft) {
			mBG.x = width;
			mAttack.x = -mAttack.getWidth();
			mText.x = width;
		} else {
			mBG.x = -mBG.getWidth();
			mAttack.x = width;
			mText.x = -mText.getWidth();
		}

		// The bands start at the background's position and get the same x targets in start, so the
		// two stay aligned throughout.
		mBlackBandes.setPos(mBG.x, mBG.y);

	}

	// tween types: 1 = position x, 4 = alpha
	public void start(TweenManager manager, TweenCallback tweenCallback) {
		// The background's line tweens run on their own and are not part of the sequence below.
		mBG.start(manager);
		// Duration in ms of the slide-in and slide-out phases; the middle drift phase always lasts
		// 2000 ms.
		int millis=250;
		if (mIsImgComingFromLeft) {
			// Phase one brings the background and bands to x=0, the attack image to -pxScaled(40)
			// and the text to width - textWidth + pxScaled(40). Phase two drifts the attack image
			// to 0 and the text a further 50 scaled px left. Phase three moves the background and
			// bands off to the left, fades the background alpha to 0 and sends the attack image
			// out to the right and the text out to the left. All tweens in that phase last millis,
			// so the callback on the text ends the whole banner.
			manager.add(TweenGroup.sequence(
					TweenGroup.parallel(
							Tween.to(mBG, 1, millis, Linear.INOUT)
									.target(0),
							Tween.to(mBlackBandes, 1, millis,
									Linear.INOUT).target(0),
							Tween
									.to(mAttack, 1, millis, Linear.INOUT)
									.target(-UiUtil.pxScaled(40)),
							Tween
									.to(mText, 1, millis, Linear.INOUT)
									.target(width - mText.getWidth() + UiUtil.pxScaled(40))),
					TweenGroup.parallel(
							Tween
									.to(mAttack, 1, 2000, Linear.INOUT)
									.target(0),
							Tween
									.to(mText, 1, 2000, Linear.INOUT)
									.target(width - mText.getWidth() - UiUtil.pxScaled(10))),
					TweenGroup.parallel(
							Tween
									.to(mBG, 1, millis, Linear.INOUT)
									.target(-mBG.getWidth()),
							Tween
									.to(mBlackBandes, 1, millis,
											Linear.INOUT).target(-mBG.getWidth()),
							Tween.to(mBG, 4, millis, Linear.INOUT)
									.target(0),
							Tween
									.to(mAttack, 1, millis, Linear.INOUT)
									.target(width),
							Tween
									.to(mText, 1, millis, Linear.INOUT)
									.target(-mText.getWidth() - (UiUtil.pxScaled(50)))
									.addCompleteCallback(tweenCallback))));
		} else {
			// Same three phases mirrored: the attack image settles at the right edge, the text
			// settles near x=pxScaled(10), and in the last phase the background exits right, the
			// attack image exits left and the text exits right.
			manager.add(TweenGroup.sequence(
					TweenGroup.parallel(
							Tween.to(mBG, 1, millis, Linear.INOUT)
									.target(0),
							Tween.to(mBlackBandes, 1, millis,
									Linear.INOUT).target(0),
							Tween
									.to(mAttack, 1, millis, Linear.INOUT)
									.target(width - mAttack.getWidth()+ UiUtil.pxScaled(40)),
							Tween
									.to(mText, 1, millis, Linear.INOUT)
									.target(-UiUtil.pxScaled(40))),
					TweenGroup.parallel(
							Tween
									.to(mAttack, 1, 2000, Linear.INOUT)
									.target(width - mAttack.getWidth()),
							Tween
									.to(mText, 1, 2000, Linear.INOUT)
									.target(UiUtil.pxScaled(10))),
					TweenGroup.parallel(
							Tween.to(mBG, 1, millis, Linear.INOUT)
									.target(width),
							Tween.to(mBlackBandes, 1, millis,
									Linear.INOUT).target(width),
							Tween.to(mBG, 4, millis, Linear.INOUT)
									.target(0),
							Tween
									.to(mAttack, 1, millis, Linear.INOUT)
									.target(-mAttack.getWidth()),
							Tween
									.to(mText, 1, millis, Linear.INOUT)
									.target((width+ (UiUtil.pxScaled(50))))
									.addCompleteCallback(tweenCallback))));
		}
	}

	@Override
	public void draw(Canvas c) {
		// The background is painted first and the bands last, so the bands cover the attack image
		// and the text.
		mBG.draw(c);
		mAttack.draw(c);
		mText.draw(c);
		mBlackBandes.draw(c);
	}

	public void clear() {
	}

	/**
	 * L'image de fond, de 283dp de haut
	 * 
	 */
	private class SplitScreenBg extends TweenImage {

		/**
		 * Twenty copies of one line drawable, scattered over three strip widths by the first
		 * setPos and slid along x by start.
		 */
		private ArrayList<TweenImage> mLines;
		private Paint mPaintRect;
		private Paint mPaintOmbre;
		private Bitmap mBmpLine;
		private boolean mToTheLeft;

		/**
		 * @param width
		 *            au pixel, il est magique celui la (devrait etre le screenwidth sans scale)
		 */
		public SplitScreenBg(Context context, ImageCache imageCache,
				TweenManager helperTween, int color, boolean toTheLeft,
				int width) {
			super();
			mToTheLeft = toTheLeft;
			mPaintRect = new Paint();

			mPaintRect.setColor(color);

			// The shader repeats the bitmap horizontally and mirrors it vertically, so one small
			// bitmap fills the whole rectangle drawn with mPaintOmbre.
			Bitmap mBmpOmbre = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.splitscreen_ombre_1x283);
			mPaintOmbre = new Paint();
			mPaintOmbre.setShader(new BitmapShader(mBmpOmbre, Shader.TileMode.REPEAT,
					Shader.TileMode.MIRROR));

			// The width is kept in raw pixels while the height is scaled.
			this.width = width;
			height = (int) UiUtil.pxScaled(283);

			mLines = new ArrayList<TweenImage>();
			for (int i = 0; i < 20; i++) {
				TweenImage tw = new TweenImage(R.drawable.splitscreen_ombre_408x9,
						imageCache);
				mLines.add(tw);
			}
		}

		/**
		 * Ensures the lines are scattered only on the first setPos; later calls move the strip but
		 * leave the lines where they are.
		 */
		boolean mHasLinesBeenYInitialized = false;

		@Override
		public void setPos(float x, float y) {
			super.setPos(x, y);

			if (!mHasLinesBeenYInitialized) {
				for (TweenImage tw : mLines) {
					// Example with width 1080: entering toward the left, a line's x falls in [x,
					// x+3240); otherwise it falls in [-1080, 2160), and x is not added.
					if (mToTheLeft) {
						tw.x = (int) (Math.random() * (this.width * 3)) + x;
					} else {
						tw.x = -this.width + (int) (Math.random() * this.width * 3.0);
					}
					// Each line gets a random y inside the strip's height, measured from y.
					tw.y = (int) (Math.random() * this.height) + y;
				}
				mHasLinesBeenYInitialized = true;
			}
		}

		public void start(TweenManager h) {
			for (TweenImage tw : mLines) {
				// Each line tweens its x to -width or +width over 2000 ms, whatever its scattered
				// start.
				h.add(Tween
						.to(tw, 1, 2000, Linear.INOUT)
						.target(mToTheLeft ? -width : width));
			}
		}

		@Override
		public void setAlpha(float a) {
			// Alpha is applied to the fill paint and to every line, truncated to int; the shadow
			// paint keeps its own alpha.
			mPaintRect.setAlpha((int) a);
			int size = mLines.size();
			for (int i = 0; i < size; i++) {
				mLines.get(i).setAlpha((int) a);
			}
		}

		@Override
		public void draw(Canvas c) {
			// Scaling is centred on the screen, with its own save so that the two restores below
			// stay balanced.
			if (mScale != 1) {
				c.save();
				c.scale(mScale, mScale, RalrerixApplication.screenWidth / 2,
						 RalrerixApplication.screenHeight / 2);
			}

			c.save();
			c.drawRect(x, y, x + width, y + height, mPaintRect);
			c.drawRect(x, y, x + width, y + height, mPaintOmbre);

			if (mLines != null) {
				int size = mLines.size();
				for (int i = 0; i < size; i++) {
					mLines.get(i).draw(c);
				}
			}
			c.restore();
			if (mScale != 1) {
				c.restore();
			}
		}
	}
}
