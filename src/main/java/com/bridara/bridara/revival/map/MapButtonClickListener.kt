/*
 * Dispatches clicks on CleanMapActivity controls by a fixed index, casting the target and its
 * presenter to CleanMapActivity and LoadItemsAction on each click. Indices 0 and 4 go to the
 * presenter's controller, 1 and 3 go to the presenter itself, and 2 requests the map
 * asynchronously with a MapReadyCallback bound to the presenter.
 */
package com.bridara.bridara.revival.map

import android.view.View
import app.core.ui.screens.game.ClickTarget
import app.map.scan.LoadItemsAction
import app.map.scan.MapReadyCallback

public class MapButtonClickListener(
    private val index: Int,
    private val target: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(index) {
            0 -> with (target as CleanMapActivity) {
                (presenter as LoadItemsAction).controller.onButtonOne()
            }
            1 -> with (target as CleanMapActivity) {
                (presenter as LoadItemsAction).onButtonTwo()
            }
            2 -> with (target as CleanMapActivity) {
                val presenter = this.presenter as LoadItemsAction
                presenter.mapView.getMapAsync(MapReadyCallback(presenter))
            }
            3 -> with (target as CleanMapActivity) {
                val presenter = this.presenter as LoadItemsAction
                presenter.onButtonFour()
            }
            4 -> with (target as CleanMapActivity) {
                // Only index 4 records the click with analytics, and it does so before delegating.
                analyticsTracker.track(ClickTarget.BUTTON)
                val presenter = this.presenter as LoadItemsAction
                presenter.controller.onButtonFive()
            }
            else -> throw kotlin.NullPointerException()
        }
    }
}
