// Stand-in for the Universal Tween Engine 5.x API that the game calls: the linear easing.
package aurelienribon.tweenengine.equations;

import aurelienribon.tweenengine.TweenEquation;

public final class Linear {
	private Linear() {}

	public static final TweenEquation INOUT = new TweenEquation() {
		public float compute(float t) { return t; }
	};
}
