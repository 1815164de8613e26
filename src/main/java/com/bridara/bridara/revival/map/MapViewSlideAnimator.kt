/*
 * Slides a view vertically to the end offset over the caller's duration with a decelerating curve,
 * and registers a MapAnimationEndAction built from the callback as the animation's end action. The
 * started animator is returned, so callers can still adjust or cancel it.
 */
package com.bridara.bridara.revival.map

import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.DecelerateInterpolator
import app.map.scan.MapAnimationEndAction

public object MapViewSlideAnimator : (View, Float, Long, () -> Unit) -> ViewPropertyAnimator {

    override fun invoke(
        view: View,
        end: Float,
        duration: Long,
        onEndCallback: () -> Unit
    ): ViewPropertyAnimator {
        return animateTranslation(view, end, duration, onEndCallback)
    }

    private fun animateTranslation(
        view: View,
        end: Float,
        duration: Long,
        onEndCallback: () -> Unit
    ): ViewPropertyAnimator {
        return view.animate().apply {
            translationY(end)
            duration.also { setDuration(it) }
            interpolator = DecelerateInterpolator()
            withEndAction(MapAnimationEndAction(onEndCallback))
            start()
        }
    }
}
