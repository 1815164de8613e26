/*
 * Steps a sprite through its frames over time for the scene view. setSprite resets the playback
 * state under a lock and picks one of three modes: random, an explicit posing order, or plain
 * sequential. The caller then calls next with a timestamp. When the current frame's duration has
 * passed, next picks the next posing, builds its image name through Ralrerix.posing, hands it to
 * the scene view, and draws a jittered duration for it. Both methods hold the same lock, so a
 * sprite swap never lands in the middle of a frame change.
 */
package com.bridara.bridara.ui;

import android.util.Log;

import com.bridara.bridara.casual.RalrerixSceneView;
import com.bridara.bridara.core.Exercice;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.RalrerixSprite;
import com.bridara.bridara.util.caching.ImageCache;

public class SpriteFrameMover {

	private RalrerixSprite mSprite;

	public boolean mIsRunning = true;

	private long mLengthCurrentFrame;

	private long mLastTimeChanged;

	public int mExerciseId;

	private int currentIndex = 0;

	public int mMaxNbPosingsToPlay;

	private boolean mIsRandom;

	/**
	 * Guards every field that setSprite and next both read or write.
	 */
	private Object lock = new Object();

	public boolean mCanRecycle = false;

	private RalrerixSceneView mSurfaceRalrerix;
	private ImageCache mImgCache;
	public int mSetId;
	public int mNbRepeat;
	public int mCounter;

	public SpriteFrameMover(RalrerixSceneView surface, ImageCache img) {
		mSurfaceRalrerix = surface;
		mImgCache = img;
	}

	/**
	 * Changes the sprite currently used by this object
	 */
	public void setSprite(RalrerixSprite spr, int setId, Exercice ex) {
		synchronized (lock) {
			// && binds tighter than ||, so this is true for any non-null exercise, or when the
			// previous sprite had expression 8. Once true, the flag is never cleared here.
			if (ex != null || mSprite != null && mSprite.mExpression == 8)
				mCanRecycle = true;

			mSprite = spr;
			mCounter = 0;
			currentIndex = 0;
			// Zeroing the last change time and the duration makes the first next call switch
			// frames at once, since frame - 0 >= 0.
			mLastTimeChanged = 0;
			mLengthCurrentFrame = 0;
			currentIndex = 0;
			mSetId = setId;
			mExerciseId = ex == null ? 0 : ex.id;
			mIsRandom = mSprite.mRandom || mSprite.mExpression == 1;

			// Only element 0 is checked, and only when mPosingOrder is not empty.
			if (mSprite.mPosingOrder != null && mSprite.mPosingOrder.length > 0 && mSprite.mPosingOrder[0].equals("random"))
				mIsRandom = true;

			// Caps the number of frame switches. For example, maxRepeat 3 with a posing order of 4
			// entries gives 12. Random mode counts frames instead, even when the order is just
			// "random".
			if (mIsRandom)
				mMaxNbPosingsToPlay = mSprite.maxRepeat * mSprite.mFrames.length;
			else if (mSprite.mPosingOrder != null && mSprite.mPosingOrder.length > 0)
				mMaxNbPosingsToPlay = mSprite.maxRepeat * mSprite.mPosingOrder.length;
			else
				mMaxNbPosingsToPlay = mSprite.maxRepeat * mSprite.mFrames.length;
		}
	}

	public long next(long frame) {
		synchronized (lock) {
			if (mSprite == null)
				return 0;

			// A duration of -1 marks a one-frame sprite, which keeps its single image and never
			// switches again.
			if (frame - mLastTimeChanged < mLengthCurrentFrame || mLengthCurrentFrame == -1) {
				return 0;
			}

			Log.v("sprite", "timeDelta=" + (frame - mLastTimeChanged) + "  ( currentFrame=" + mLengthCurrentFrame + ")");
			// time to change frame
			if (mCounter++ == mMaxNbPosingsToPlay && mSurfaceRalrerix.mRalrerix.mState == 4) {
				mSurfaceRalrerix.mRalrerix.setState(1);
				return 0;
			}
			int posingId = 0;

			if (mIsRandom) {
				posingId = (int) (Math.random() * mSprite.mFrames.length);
				currentIndex = (currentIndex + 1) % mSprite.mFrames.length;

			} else if (mSprite.mPosingOrder != null && mSprite.mPosingOrder.length > 1) {
				try {
					posingId = Integer.parseInt(mSprite.mPosingOrder[currentIndex]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (posingId >= mSprite.mFrames.length)
					posingId = 0;
				currentIndex = (currentIndex + 1) % mSprite.mPosingOrder.length;
			} else {
				posingId = currentIndex;
				currentIndex = (currentIndex + 1) % mSprite.mFrames.length;
			}

			String str = Ralrerix.posing(mSprite.mRalrerixKindId, mSprite.mExpression, posingId, mSetId, mExerciseId);

			long timeLoad = System.currentTimeMillis();
			Log.v("sprite", "LoadingImg took=" + (System.currentTimeMillis() - timeLoad));
			mSurfaceRalrerix.setBmpRalrerix(str);
			mSurfaceRalrerix.refreshSizeRalrerix();
			// Base duration plus or minus a random share of the range. For example, a duration of
			// 200 and a range of 50 gives a value between 150 and 250.
			mLengthCurrentFrame = (long) (mSprite.mFrames[posingId].mDuration + (Math.random() * mSprite.mFrames[posingId].mRandomRange * (Math.random() > 0.5 ? 1 : -1)));

			if (mSprite.mFrames.length == 1)
				mLengthCurrentFrame = -1;

			mLastTimeChanged = frame;
		}

		return 0;
	}

}
