/*
 * Animation.AnimationListener with empty start and repeat callbacks, so subclasses only implement
 * onAnimationEnd.
 */
package com.bridara.bridara.ui;

import android.view.animation.Animation;

/**
 * An animation listener for those who only wait for the end.
 */
public abstract class EndAnimationListener implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
