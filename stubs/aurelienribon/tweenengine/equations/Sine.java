// Stand-in for the Universal Tween Engine 5.x API that the game calls: the sine easing.
package aurelienribon.tweenengine.equations;

import aurelienribon.tweenengine.TweenEquation;

public final class Sine {
	private Sine() {}

	public static final TweenEquation IN = new TweenEquation() {
		public float compute(float t) { return 1 - (float) Math.cos(t * Math.PI / 2); }
	};
}
