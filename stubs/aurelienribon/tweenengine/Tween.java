// Stand-in for the Universal Tween Engine 5.x API that the game calls: one tween of one value type of
// a Tweenable, with delay, repeats and callbacks. Durations are in milliseconds.
package aurelienribon.tweenengine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tween extends Groupable {
	private final Tweenable mTarget;
	private final int mType;
	private final int mDuration;
	private TweenEquation mEquation;
	private float[] mEnds = new float[0];
	private final float[] mStarts = new float[16];
	private float[] mValues = new float[0];
	private int mDelay, mRepeatCount, mRepeatDelay;
	private final List<TweenCallback> mOnIteration = new CopyOnWriteArrayList<TweenCallback>();
	private final List<TweenCallback> mOnComplete = new CopyOnWriteArrayList<TweenCallback>();
	private long mTime;
	private int mIteration;
	private boolean mInitialized;
	private volatile boolean mKilled;
	private int mGeneration;

	public Tween(Tweenable target, int tweenType, int durationMillis, TweenEquation equation) {
		mTarget = target;
		mType = tweenType;
		mDuration = Math.max(0, durationMillis);
		mEquation = equation;
	}

	public static Tween to(Tweenable target, int tweenType, int durationMillis, TweenEquation equation) {
		return new Tween(target, tweenType, durationMillis, equation);
	}

	/** The 6.x form that the fusion machine calls: the duration in seconds, eased by ease(). */
	public static Tween to(Tweenable target, int tweenType, float durationSeconds) {
		return new Tween(target, tweenType, Math.round(durationSeconds * 1000), null);
	}

	public Tween ease(TweenEquation equation) {
		mEquation = equation;
		return this;
	}

	/** The 6.x form: called when the tween completes. */
	public Tween setCallback(TweenCallback callback) {
		return addCompleteCallback(callback);
	}

	public Tween target(float... values) {
		mEnds = values.clone();
		mValues = new float[values.length];
		return this;
	}

	public Tween delay(int millis) {
		mDelay = Math.max(0, millis);
		return this;
	}

	/** Plays count more times after the first (-1: for ever), waiting delayMillis before each. */
	public Tween repeat(int count, int delayMillis) {
		mRepeatCount = count;
		mRepeatDelay = Math.max(0, delayMillis);
		return this;
	}

	/** Makes the tween ready to run from its beginning; a TweenManager runs it once added. */
	public Tween start() {
		rewind();
		mKilled = false;
		mStarted = true;
		mGeneration++;
		return this;
	}

	public Tween addIterationCompleteCallback(TweenCallback callback) {
		mOnIteration.add(callback);
		return this;
	}

	public Tween addCompleteCallback(TweenCallback callback) {
		mOnComplete.add(callback);
		return this;
	}

	/** Kept for the callers; this engine never plays a tween backwards, so these never fire. */
	public Tween addBackwardsCompleteCallback(TweenCallback callback) {
		return this;
	}

	public Tweenable getTarget() {
		return mTarget;
	}

	public int getTweenType() {
		return mType;
	}

	public int getDuration() {
		return mDuration;
	}

	@Override
	void rewind() {
		mTime = 0;
		mIteration = 0;
		mInitialized = false;
		mFinished = false;
	}

	@Override
	boolean kill(Tweenable target) {
		if (mTarget != null && mTarget == target)
			mKilled = true;
		return mKilled || mTarget == null;
	}

	@Override
	long step(long dt) {
		if (mFinished)
			return dt;
		mTime += dt;
		while (true) {
			long cycle = mDuration + mRepeatDelay;
			long local = mTime - mDelay - mIteration * cycle;
			if (local < 0)
				return -1;
			if (!mInitialized) {
				mInitialized = true;
				if (mTarget != null && !mKilled && mEnds.length > 0)
					mTarget.getTweenValues(mType, mStarts);
			}
			if (local < mDuration) {
				float t = (float) local / mDuration;
				write(mEquation == null ? t : mEquation.compute(t), false);
				return -1;
			}
			write(1f, true);
			int generation = mGeneration;
			boolean last = mRepeatCount >= 0 && mIteration >= mRepeatCount;
			if (last)
				mFinished = true;
			fire(mOnIteration, TweenCallback.Types.ITERATION_COMPLETE);
			if (last)
				fire(mOnComplete, TweenCallback.Types.COMPLETE);
			if (generation != mGeneration)
				return -1;
			if (last)
				return local - mDuration;
			mIteration++;
			if (cycle == 0)
				return -1;
		}
	}

	private void write(float part, boolean end) {
		if (mTarget == null || mKilled || mEnds.length == 0)
			return;
		for (int i = 0; i < mEnds.length; i++)
			mValues[i] = end ? mEnds[i] : mStarts[i] + (mEnds[i] - mStarts[i]) * part;
		mTarget.onTweenUpdated(mType, mValues);
	}

	private void fire(List<TweenCallback> callbacks, TweenCallback.Types type) {
		if (mKilled)
			return;
		for (TweenCallback callback : callbacks)
			callback.tweenEventOccured(type, this);
	}
}
