// Stand-in for the Universal Tween Engine 5.x API that the game calls: the quadratic easings.
package aurelienribon.tweenengine.equations;

import aurelienribon.tweenengine.TweenEquation;

public final class Quad {
	private Quad() {}

	public static final TweenEquation IN = new TweenEquation() {
		public float compute(float t) { return t * t; }
	};
	public static final TweenEquation OUT = new TweenEquation() {
		public float compute(float t) { return t * (2 - t); }
	};
	public static final TweenEquation INOUT = new TweenEquation() {
		public float compute(float t) { return t < 0.5f ? 2 * t * t : 1 - 2 * (1 - t) * (1 - t); }
	};
}
