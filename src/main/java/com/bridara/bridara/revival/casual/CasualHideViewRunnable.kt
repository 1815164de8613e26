/*
 * When run, sets the view to GONE and only then invokes the stored callback.
 */
package com.bridara.bridara.revival.casual

import android.view.View

class CasualHideViewRunnable(
    duration: Long,
    private val view: View,
    val callback: () -> Unit
) : Runnable {

    override fun run() {
        view.visibility = View.GONE
        callback.invoke()
    }
}
