/*
 * When run, starts a 200 ms animation moving every listed view to the given vertical translation.
 * An empty list does nothing.
 */
package com.bridara.bridara.revival.casual

import android.view.View

class CasualSlideViewsRunnable(
    private val views: List<View>,
    private val value: Float
) : Runnable {

    override fun run() {
        for (view in views) {
            view.animate().apply {
                translationY(value)
                duration = 200L
                start()
            }
        }
    }
}
