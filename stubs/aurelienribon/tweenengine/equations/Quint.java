// Stand-in for the Universal Tween Engine 5.x API that the game calls: the quintic easings.
package aurelienribon.tweenengine.equations;

import aurelienribon.tweenengine.TweenEquation;

public final class Quint {
	private Quint() {}

	public static final TweenEquation IN = new TweenEquation() {
		public float compute(float t) { return t * t * t * t * t; }
	};
	public static final TweenEquation OUT = new TweenEquation() {
		public float compute(float t) { float u = 1 - t; return 1 - u * u * u * u * u; }
	};
}
