/*
 * Returns an unstarted animator that turns the view from 0 to 360 degrees once per duration
 * milliseconds at constant speed and repeats forever. The caller must start it, and must cancel
 * it, because it never ends on its own.
 */
package com.bridara.bridara.revival.map.scan

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator

/** The slow turn of an aura behind an item or a pet, endlessly. */
object AuraAnimator {

    fun animate(view: View, duration: Long): Animator = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f).apply {
        this.duration = duration
        interpolator = LinearInterpolator()
        repeatCount = ValueAnimator.INFINITE
    }
}
