/*
 * A drawable sprite for the tween engine. It holds position, rotation, scale and alpha, and draws
 * one bitmap with them. The bitmap comes from a direct Bitmap, or from the ImageCache by path or
 * resource id; it is looked up again on each use rather than kept. As a Tweenable, it maps the
 * type constants X through ROTATE onto its fields both ways, so tweens can read and drive them.
 * Width and height are cached from the bitmap and recomputed lazily after a scale change.
 * updatePhysic adds simple gravity with bounces and border callbacks.
 */
package com.bridara.bridara.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.Tweenable;
import aurelienribon.tweenengine.equations.Linear;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.util.caching.ImageCache;

public class TweenImage implements Tweenable {

	/**
	 * Tween type ids. XY carries two values; the others carry one.
	 */
	public static final int X = 1;
	public static final int Y = 2;
	public static final int XY = 3;
	public static final int ALPHA = 4;
	public static final int SCALE = 5;
	public static final int ROTATE = 6;

	public boolean mMirrorHorizontal;

	/**
	 * Widens the hit box in isInImage by this many pixels on every side.
	 */
	public int mPxToleranceToClick = 0;

	public float x;

	public float y = 0f;

	public float rotate = 0f;

	public Paint mPaint = new Paint();

	public boolean mHide = false;
	public boolean showShadow = false;

	/**
	 * Already multiplied by mScale as it was when updateDimensions last ran.
	 */
	public int width = 0;

	public int height = 0;

	private Bitmap mBitmap;

	private int mRawHeight;

	private int mRawWidth;

	/**
	 * Set by setScale and setPermanentScale. getWidth and getHeight then recompute the size once
	 * and clear it.
	 */
	private boolean mNeedsRefreshSize = false;

	/**
	 * Fractions of width and height for the rotation pivot. For example, 0.5 and 1 turn the image
	 * about its bottom centre. -1 means the centre is used.
	 */
	public float centerRotateX = -1;

	public float centerRotateY = -1;

	public float mScale = 1f;

	public float mHardScale = 1f;

	protected ImageCache mImgCache;

	private String mNameRes;

	public boolean mIsSubjectToGravity = false;

	public double xVelocity = 0;
	public double yVelocity = 0;

	/**
	 * Floor offset used when yBottom is 0. The floor then lies 160 px above the bottom of the
	 * area.
	 */
	private int yBoundBottom = -160;
	private boolean mIsTouchingGround;

	private long lastUpdatePhysics;

	private static final double COEFFICIENT_OF_FRICTION = .4;

	private static final double COEFFICIENT_OF_RESTITUTION = .3;
	private static final double ACCELERATION = 1.4;
	public int yBottom;
	public abstract static class GravityListener {

		public static final int BORDER_LEFT = 1;
		public static final int BORDER_RIGHT = 2;
		public static final int BORDER_BOTTOM = 3;

		public abstract void onHitBorder(int border);

		protected boolean mHasBounced;
	}

	public GravityListener mGravityListener;

	public boolean mDoesBounceOnTheSides = true;
	/**
	 * Shared by all instances and filled by the first one constructed, which getPixelsFromDp
	 * depends on.
	 */
	public static DisplayMetrics mDisplayMetrics;

	/**
	 * 0 means bitmaps are fetched unscaled from the cache.
	 */
	private float mPermanentScale;

	private int mIdRes;

	public TweenImage(ImageCache imgCache) {
		this();
		mImgCache = imgCache;
	}

	/**
	 * Every other constructor chains here first.
	 */
	public TweenImage() {
		if (mDisplayMetrics == null)
			mDisplayMetrics = RalrerixApplication.getInstance().getResources().getDisplayMetrics();
		mPaint.setAntiAlias(true);
		mMatrix = new Matrix();
	}

	public TweenImage(int idRes, ImageCache imgCache, float permanentScale) {
		this();
		setPermanentScale(permanentScale);
		mIdRes = idRes;
		mImgCache = imgCache;
		updateDimensions();
	}

	public TweenImage(int idRes, ImageCache imgCache) {
		this();
		mIdRes = idRes;
		mImgCache = imgCache;
		updateDimensions();
	}

	public TweenImage(String pathFile, ImageCache imgCache, float permanentScale) {
		this();
		setPermanentScale(permanentScale);
		mNameRes = pathFile;
		mImgCache = imgCache;
		updateDimensions();
	}

	public TweenImage(String pathFile, ImageCache imgCache) {
		this();
		mNameRes = pathFile;
		mImgCache = imgCache;
		// Only this constructor and setBitmp(String) mark the path to be recycled when it leaves
		// the cache.
		mImgCache.setRecycleWhenRemoved(pathFile);
		updateDimensions();
	}

	public static int getPixelsFromDp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mDisplayMetrics);
	}

	/**
	 * Tries the direct bitmap first, then the path, then the resource id. Without a cache, only a
	 * direct bitmap can be returned.
	 */
	private Bitmap getBmp() {
		if (mBitmap != null) {
			return mBitmap;
		} else if (mNameRes != null && mImgCache != null) {
			if (mPermanentScale == 0)
				return mImgCache.getBitmap(mNameRes);
			else
				return mImgCache.getBitmap(mNameRes, mPermanentScale);
		} else if (mIdRes != 0 && mImgCache != null) {
			if (mPermanentScale == 0)
				return mImgCache.getBitmapFromResource(mIdRes);
			else
				return mImgCache.getBitmapFromResource(mIdRes, mPermanentScale);
		}
		return null;
	}

	public boolean isNull() {
		return getBmp() == null;
	}

	public void draw(Canvas canvas) {
		try {
			Bitmap bmp = getBmp();
			if (bmp == null)
				return;
			// Every save is matched by a restore: rotation opens one here and closes it after
			// drawing, and scaling or mirroring uses its own inner pair.
			if (rotate != 0) {
				canvas.save();
				if (centerRotateX != -1 && centerRotateY != -1)
					canvas.rotate(rotate, x + width * centerRotateX, y + height * centerRotateY);
				else
					canvas.rotate(rotate, x + width / 2, y + height / 2);

			}

			if (mScale != 1) {
				canvas.save();
				// A negative x scale about the centre mirrors the image in place.
				canvas.scale(mMirrorHorizontal ? -mScale : mScale, mScale, x + width / 2, y + height / 2);
				canvas.drawBitmap(bmp, x, y, mPaint);
				canvas.restore();
			} else {
				if (mMirrorHorizontal) {
					canvas.save();
					canvas.scale(-1, 1, x + width / 2, y + height / 2);
					canvas.drawBitmap(bmp, x, y, mPaint);
					canvas.restore();
				} else
					canvas.drawBitmap(bmp, x, y, mPaint);
			}

			if (rotate != 0)
				canvas.restore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getHeight() {
		if (mNeedsRefreshSize) {
			updateDimensions();
			mNeedsRefreshSize = false;
		}
		return height;
	}

	public int getRawHeight() {
		Bitmap bmp = getBmp();
		if (bmp == null)
			return 0;
		return bmp.getHeight();
	}
	
	public int getRawWidth() {
		Bitmap bmp = getBmp();
		if (bmp == null)
			return 0;
		return bmp.getWidth();
	}

	/**
	 * Returns how many values were written; 0 for an unknown type.
	 */
	public int getTweenValues(int tweenType, float[] returnValues) {
		switch (tweenType) {
		case X:
			returnValues[0] = x;
			return 1;
		case Y:
			returnValues[0] = y;
			return 1;
		case XY:
			returnValues[0] = x;
			returnValues[1] = y;
			return 2;
		case ALPHA:
			// Alpha is tweened on the 0 to 255 scale of Paint.
			returnValues[0] = mPaint.getAlpha();
			return 1;
		case SCALE:
			returnValues[0] = mScale;
			return 1;
		case ROTATE:
			returnValues[0] = rotate;
			return 1;
		default:
			return 0;
		}
	}

	public int getWidth() {
		if (mNeedsRefreshSize) {
			updateDimensions();
			mNeedsRefreshSize = false;
		}
		return width;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public boolean isInImage(float mx, float my) {
		// For example, x = 100, width 50 and tolerance 10 accept mx strictly between 90 and 160.
		return mx > x - mPxToleranceToClick && mx < x + getWidth() + mPxToleranceToClick && my >= y - mPxToleranceToClick && my < y + getHeight() + mPxToleranceToClick;
	}

	public void killAnim(TweenManager tweener) {
		try {
			tweener.kill(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTweenUpdated(final int tweenType, final float[] newValues) {
		switch (tweenType) {
		case X:
			setX(newValues[0]);

			break;
		case Y:
			setY(newValues[0]);

			break;
		case XY:
			setX(newValues[0]);
			setY(newValues[1]);

			break;
		case ALPHA:
			setAlpha(newValues[0]);
			break;
		case SCALE:
			setScale(newValues[0]);
			break;
		case ROTATE:
			setRotate(newValues[0]);
			break;
		}
	}

	/**
	 * Leaves the position and the mirror flag unchanged.
	 */
	public void reset() {
		mPaint.setAlpha(255);
		rotate = 0;
		mScale = 1;
		mMatrix.reset();
	}

	public void setAlpha(float alpha) {
		mPaint.setAlpha((int) alpha);
	}

	public synchronized void setBitmp(Bitmap bitmap) {
		mBitmap = bitmap;
		// Clearing the path and id as well makes getBmp return null, not fall back to a cached
		// image.
		if (mBitmap == null) {
			mIdRes = 0;
			mNameRes = null;
		}
		updateDimensions();
	}

	public synchronized void setBitmp(String pathFileRes) {
		// A direct bitmap set earlier still takes priority over this path.
		mNameRes = pathFileRes;
		updateDimensions();
		mImgCache.setRecycleWhenRemoved(pathFileRes);
	}

	public synchronized void setBitmp(int drawableId) {
		mIdRes = drawableId;
		updateDimensions();
	}

	public void setFloating(TweenManager tweener) {
		// Bobs 10 px with a random period of 500 to 1500 ms.
		setFloating(tweener, (int) (500 + Math.random() * 1000));
	}

	public void setFloating(TweenManager tweener, final int length) {
		setFloating(tweener, length, 10);
	}

	public void setFloating(final TweenManager tweener, final int length, final int distance) {
		// Moves up by the given distance from the current y. After each iteration, a second tween
		// is queued to go down to the y at that moment plus the distance.
		Tween floating = Tween.to(this, Y, length, Linear.INOUT).target(y - distance).addIterationCompleteCallback(new TweenCallback() {

			@Override
			public void tweenEventOccured(Types type, Tween tween) {
				tweener.add(Tween.to(TweenImage.this, Y, length, Linear.INOUT).target(y + distance).start());
			}
		}).repeat(-1, length);
		try {
			tweener.add(floating.start());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes the position of the top-left corner
	 */
	public void setPos(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setRotate(float rotate) {
		this.rotate = rotate;
	}

	public void setScale(float scale) {
		mScale = scale;
		mNeedsRefreshSize = true;
	}

	public void setPermanentScale(float scale) {
		mPermanentScale = scale;
		mNeedsRefreshSize = true;
		Log.v("imgCache", "setPermanentScale=" + scale);
	}

	public void setX(float x) {
		setPos(x, y);
	}

	public void setY(float y) {
		setPos(x, y);
	}

	public void updateDimensions() {
		Bitmap bmp = getBmp();
		if (bmp != null) {
			// Scaled size for layout and hit tests; the raw bitmap size is kept alongside.
			width = (int) (bmp.getWidth() * mScale);
			height = (int) (bmp.getHeight() * mScale);
			mRawWidth = bmp.getWidth();
			mRawHeight = bmp.getHeight();
		} else {
			height = 0;
			width = 0;
			mRawHeight = 0;
			mRawWidth = 0;
		}

	}

	public void updatePhysic(long now, int width2, int height2) {
		// Velocity is in pixels per call, so motion advances by a fixed step regardless of how
		// much time passed.
		yVelocity += ACCELERATION;

		long time = lastUpdatePhysics;
		lastUpdatePhysics = now;

		x += xVelocity;
		y += yVelocity;

		final int safetyMargin = 0;

		// For example, height2 = 800 and bottom = -160 put the floor at 640, so an image 100 px
		// tall rests at y = 540.
		int bottom = yBottom == 0 ? yBoundBottom : yBottom;
		// At most one border is handled per call, checked right, then left, then floor. A side hit
		// skips the floor check for that call.
		if (mDoesBounceOnTheSides && x + width > width2 + safetyMargin) {
			// Reverses and damps the velocity. For example, 10 becomes -3.
			xVelocity *= -1 * COEFFICIENT_OF_RESTITUTION;
			x = width2 - width + safetyMargin;
			if (mGravityListener != null)
				mGravityListener.onHitBorder(GravityListener.BORDER_RIGHT);
		} else if (mDoesBounceOnTheSides && x < 0) {
			xVelocity *= -1 * COEFFICIENT_OF_RESTITUTION;
			x = 30;
			if (mGravityListener != null)
				mGravityListener.onHitBorder(GravityListener.BORDER_LEFT);
		} else if (y + height > height2 + bottom) {
			yVelocity *= -1 * COEFFICIENT_OF_RESTITUTION;
			y = height2 - height + bottom;
			// The bottom callback fires once per landing. The flag is cleared only after a call
			// that ends above the floor with no border hit.
			if (!mIsTouchingGround) {
				mIsTouchingGround = true;
				if (mGravityListener != null)
					mGravityListener.onHitBorder(GravityListener.BORDER_BOTTOM);
			}
		} else {
			mIsTouchingGround = false;
		}
		// Friction applies only when exactly on the floor, which the clamp above guarantees after
		// a landing. For example, 10 becomes 4.
		if (y + height == height2 + bottom)
			xVelocity *= COEFFICIENT_OF_FRICTION;

		setPos(x, y);
	}

	public interface OnDraggedListener {

		void OnStart(int mActivePointerId, float x, float y);

		void OnDragging(float x, float y);

		void OnDropped(float x, float y);
	}

	public OnDraggedListener mDraggedListener;
	public Matrix mMatrix;
}
