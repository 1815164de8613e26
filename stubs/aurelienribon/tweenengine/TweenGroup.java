// Stand-in for the Universal Tween Engine 5.x API that the game calls: tweens and groups run one after
// another (sequence) or all at once (parallel), with a delay and repeats. Each repeat reads the start
// values again.
package aurelienribon.tweenengine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TweenGroup extends Groupable {
	private final List<Groupable> mItems = new ArrayList<Groupable>();
	private boolean mSequence;
	private int mDelay, mRepeatCount, mRepeatDelay;
	private long mWait;
	private int mIndex, mIteration;
	private boolean mFresh;

	public static TweenGroup sequence(Groupable... items) {
		return new TweenGroup().addInSequence(items);
	}

	public static TweenGroup parallel(Groupable... items) {
		return new TweenGroup().addInParallel(items);
	}

	/** A pause, to be placed in a sequence. */
	public static Tween tempo(int millis) {
		return new Tween(null, -1, millis, null);
	}

	public TweenGroup addInSequence(Groupable... items) {
		mSequence = true;
		Collections.addAll(mItems, items);
		return this;
	}

	public TweenGroup addInParallel(Groupable... items) {
		mSequence = false;
		Collections.addAll(mItems, items);
		return this;
	}

	public TweenGroup delay(int millis) {
		mDelay = Math.max(0, millis);
		return this;
	}

	/** Plays count more times after the first (-1: for ever), waiting delayMillis before each. */
	public TweenGroup repeat(int count, int delayMillis) {
		mRepeatCount = count;
		mRepeatDelay = Math.max(0, delayMillis);
		return this;
	}

	public TweenGroup addToManager(TweenManager manager) {
		manager.add(this);
		return this;
	}

	@Override
	void rewind() {
		mWait = mDelay;
		mIndex = 0;
		mIteration = 0;
		mFresh = true;
		mFinished = false;
	}

	@Override
	boolean kill(Tweenable target) {
		boolean dead = true;
		for (Groupable item : mItems)
			dead &= item.kill(target);
		return dead;
	}

	@Override
	long step(long dt) {
		if (mFinished)
			return dt;
		while (true) {
			if (mWait > 0) {
				if (dt < mWait) {
					mWait -= dt;
					return -1;
				}
				dt -= mWait;
				mWait = 0;
			}
			if (mFresh) {
				mFresh = false;
				mIndex = 0;
				for (Groupable item : mItems)
					item.rewind();
			}
			long begin = dt;
			long left = mSequence ? stepSequence(dt) : stepParallel(dt);
			if (left < 0)
				return -1;
			if (mRepeatCount >= 0 && mIteration >= mRepeatCount) {
				mFinished = true;
				return left;
			}
			mIteration++;
			mWait = mRepeatDelay;
			mFresh = true;
			dt = left;
			if (left == begin && mRepeatDelay == 0)
				return -1;
		}
	}

	private long stepSequence(long dt) {
		for (; mIndex < mItems.size(); mIndex++) {
			dt = mItems.get(mIndex).step(dt);
			if (dt < 0)
				return -1;
		}
		return dt;
	}

	private long stepParallel(long dt) {
		long left = dt;
		boolean running = false;
		for (Groupable item : mItems) {
			long l = item.step(dt);
			if (l < 0)
				running = true;
			else
				left = Math.min(left, l);
		}
		return running ? -1 : left;
	}
}
