/*
 * An RxJava Action whose run does nothing when it is invoked.
 */
package app.map.scan

import io.reactivex.functions.Action

internal object NoOpAction : Action {

    override fun run() {
        // do nothing
    }
}
