/*
 * Stores the owning BoxLoader's box in the outer box store when called.
 */
package app.map.scan

import java.util.concurrent.Callable

internal class BoxLoadCallable(
    private val owner: BoxLoader,
) : Callable<Unit> {

    override fun call() {
        owner.outer.boxStore.save(owner.box)
    }
}
