/*
 * Animates a view to zero vertical offset and full opacity over 250 ms, overshooting slightly
 * before settling. Invoking the object simply delegates to animateIn.
 */
package com.bridara.bridara.revival.casual

import android.view.View
import android.view.animation.OvershootInterpolator
import d0.y.w

public object CasualViewEntranceAnimator : (View) -> Unit {

    override fun invoke(view: View) {
        animateIn(view)
    }

    private fun animateIn(view: View) {
        w.a(view, true)
        view.animate().apply {
            translationY(0f)
            alpha(1f)
            duration = 250L
            interpolator = OvershootInterpolator()
            start()
        }
    }
}
