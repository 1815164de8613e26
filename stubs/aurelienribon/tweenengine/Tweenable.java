// Stand-in for the Universal Tween Engine 5.x API that the game calls: an object whose values a Tween drives.
package aurelienribon.tweenengine;

public interface Tweenable {
	/** Writes the current values of the given type and returns how many it wrote. */
	int getTweenValues(int tweenType, float[] returnValues);

	void onTweenUpdated(int tweenType, float[] newValues);
}
