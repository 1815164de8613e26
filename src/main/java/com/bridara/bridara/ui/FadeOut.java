/*
 * Alpha animation from opaque to transparent over the given duration that keeps the view invisible
 * afterwards.
 */
package com.bridara.bridara.ui;

import android.view.animation.AlphaAnimation;

public class FadeOut extends AlphaAnimation
{
	public FadeOut(long duration)
	{
		super(1.0f, 0.0f);
		
		setDuration(duration);
		
		setFillAfter(true);
	}

}
