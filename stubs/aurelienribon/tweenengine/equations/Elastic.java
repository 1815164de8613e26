// Stand-in for the Universal Tween Engine 5.x API that the game calls: the elastic easing (overshoots
// 1, then settles on it with a dying wobble).
package aurelienribon.tweenengine.equations;

import aurelienribon.tweenengine.TweenEquation;

public final class Elastic {
	private Elastic() {}

	public static final TweenEquation OUT = new TweenEquation() {
		public float compute(float t) {
			if (t <= 0 || t >= 1)
				return t <= 0 ? 0 : 1;
			float period = 0.3f;
			return (float) (Math.pow(2, -10 * t) * Math.sin((t - period / 4) * 2 * Math.PI / period)) + 1;
		}
	};
}
