// Stand-in for the Universal Tween Engine 5.x API that the game calls: the circular easing.
package aurelienribon.tweenengine.equations;

import aurelienribon.tweenengine.TweenEquation;

public final class Circ {
	private Circ() {}

	public static final TweenEquation OUT = new TweenEquation() {
		public float compute(float t) { return (float) Math.sqrt(1 - (1 - t) * (1 - t)); }
	};
}
