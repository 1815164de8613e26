// Stand-in for the Universal Tween Engine 5.x API that the game calls: an easing curve.
package aurelienribon.tweenengine;

public abstract class TweenEquation {
	/** Maps the elapsed part of a tween, 0 to 1, to the part of the way covered. */
	public abstract float compute(float t);
}
