// Stand-in for the Universal Tween Engine 5.x API that the game calls: the bounce easing (lands at 1
// with three smaller hops).
package aurelienribon.tweenengine.equations;

import aurelienribon.tweenengine.TweenEquation;

public final class Bounce {
	private Bounce() {}

	public static final TweenEquation OUT = new TweenEquation() {
		public float compute(float t) {
			float k = 7.5625f, w = 2.75f;
			if (t < 1 / w)
				return k * t * t;
			if (t < 2 / w) {
				t -= 1.5f / w;
				return k * t * t + 0.75f;
			}
			if (t < 2.5f / w) {
				t -= 2.25f / w;
				return k * t * t + 0.9375f;
			}
			t -= 2.625f / w;
			return k * t * t + 0.984375f;
		}
	};
}
