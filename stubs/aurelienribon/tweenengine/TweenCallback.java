// Stand-in for the Universal Tween Engine 5.x API that the game calls: the listener of a Tween's events.
package aurelienribon.tweenengine;

public interface TweenCallback {
	enum Types { ITERATION_COMPLETE, COMPLETE, BACK_COMPLETE }

	void tweenEventOccured(Types eventType, Tween tween);
}
