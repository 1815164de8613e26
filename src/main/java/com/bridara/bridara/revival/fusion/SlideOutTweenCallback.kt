/*
 * Adapts a Kotlin lambda to the tween engine's callback interface: of all the event types the
 * engine reports, only COMPLETE runs the lambda.
 */
package com.bridara.bridara.revival.fusion

import aurelienribon.tweenengine.Tween
import aurelienribon.tweenengine.TweenCallback

/** Calls back once the pet has slid out. */
class SlideOutTweenCallback(private val callback: () -> Unit) : TweenCallback {
    override fun tweenEventOccured(eventType: TweenCallback.Types, tween: Tween) {
        if (eventType == TweenCallback.Types.COMPLETE) callback()
    }
}
