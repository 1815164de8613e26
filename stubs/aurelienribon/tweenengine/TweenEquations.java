// Stand-in for the Universal Tween Engine 6.x API that the fusion machine calls: the easings by name.
package aurelienribon.tweenengine;

import aurelienribon.tweenengine.equations.Quad;

public final class TweenEquations {
	private TweenEquations() {}

	public static final TweenEquation easeOutQuad = Quad.OUT;
}
