/*
 * Mapbox cancelable callback that runs the optional runnable on finish. Cancellation and a null
 * runnable both do nothing.
 */
package com.bridara.bridara.revival.map

import com.mapbox.mapboxsdk.maps.MapboxMap

public class MapRunOnFinishCallback(
    private val runnable: Runnable?
) : MapboxMap.CancelableCallback {

    override fun onFinish() {
        runnable?.run()
    }

    override fun onCancel() {
        //Do nothing
    }
}
