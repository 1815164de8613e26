// Stand-in for the Universal Tween Engine 5.x API that the game calls: what a TweenGroup holds and a
// TweenManager runs (a Tween or a TweenGroup).
package aurelienribon.tweenengine;

public abstract class Groupable {
	boolean mStarted;
	boolean mFinished;

	/** Advances by dt ms. Returns -1 while running, else the part of dt left after finishing. */
	abstract long step(long dt);

	/** Back to the state before the first step; start values are read again. */
	abstract void rewind();

	/** Mutes every tween on the target. Returns true when nothing in it drives a target any more. */
	abstract boolean kill(Tweenable target);
}
