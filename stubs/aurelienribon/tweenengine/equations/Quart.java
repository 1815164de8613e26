// Stand-in for the Universal Tween Engine 5.x API that the game calls: the quartic easing.
package aurelienribon.tweenengine.equations;

import aurelienribon.tweenengine.TweenEquation;

public final class Quart {
	private Quart() {}

	public static final TweenEquation IN = new TweenEquation() {
		public float compute(float t) { return t * t * t * t; }
	};
}
