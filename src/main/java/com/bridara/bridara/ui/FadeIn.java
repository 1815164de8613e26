/*
 * Alpha animation from transparent to opaque over the given duration that keeps its final state.
 */
package com.bridara.bridara.ui;

import android.view.animation.AlphaAnimation;

public class FadeIn extends AlphaAnimation
{

	public FadeIn(long duration)
	{
		super(0.0f, 1.0f);
		
		setDuration(duration);
		
		setFillAfter(true);
	}

}
