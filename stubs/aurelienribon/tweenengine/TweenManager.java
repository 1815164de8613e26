// Stand-in for the Universal Tween Engine 5.x API that the game calls: runs the tweens and groups added
// to it. Each update() advances every one by the wall-clock time since its last update (or since it was
// added). Callbacks run on the thread that calls update().
package aurelienribon.tweenengine;

import java.util.ArrayList;
import java.util.List;

public class TweenManager {
	private static class Entry {
		final Groupable item;
		long last;

		Entry(Groupable item, long last) {
			this.item = item;
			this.last = last;
		}
	}

	private final List<Entry> mEntries = new ArrayList<Entry>();

	/** Adds a Tween or a TweenGroup, starting it if it was not started or has finished. */
	public TweenManager add(Groupable item) {
		if (!item.mStarted || item.mFinished) {
			if (item instanceof Tween)
				((Tween) item).start();
			else {
				item.rewind();
				item.mStarted = true;
			}
		}
		synchronized (this) {
			for (Entry e : mEntries)
				if (e.item == item)
					return this;
			mEntries.add(new Entry(item, System.currentTimeMillis()));
		}
		return this;
	}

	/** Stops every tween on the target; its callbacks no longer fire. */
	public synchronized void kill(Tweenable target) {
		for (int i = mEntries.size() - 1; i >= 0; i--)
			if (mEntries.get(i).item.kill(target))
				mEntries.remove(i);
	}

	/** The 6.x form: every tween stops (none is run again), none of its callbacks fires. */
	public void killAll() {
		clear();
	}

	public synchronized void clear() {
		mEntries.clear();
	}

	/** The 6.x form: advances every tween by the given seconds (the frame's time) rather than the wall clock's. */
	public void update(float deltaSeconds) {
		Entry[] entries;
		synchronized (this) {
			entries = mEntries.toArray(new Entry[0]);
		}
		for (Entry e : entries)
			e.item.step(Math.round(deltaSeconds * 1000));
		synchronized (this) {
			for (int i = mEntries.size() - 1; i >= 0; i--)
				if (mEntries.get(i).item.mFinished)
					mEntries.remove(i);
		}
	}

	public void update() {
		Entry[] entries;
		synchronized (this) {
			entries = mEntries.toArray(new Entry[0]);
		}
		long now = System.currentTimeMillis();
		for (Entry e : entries) {
			long dt = Math.max(0, now - e.last);
			e.last = now;
			e.item.step(dt);
		}
		synchronized (this) {
			for (int i = mEntries.size() - 1; i >= 0; i--)
				if (mEntries.get(i).item.mFinished)
					mEntries.remove(i);
		}
	}
}
