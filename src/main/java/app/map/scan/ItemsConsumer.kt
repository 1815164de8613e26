/*
 * Runs one of two item steps for a BoxLoader, chosen by type; the emitted value is ignored.
 */
package app.map.scan

import app.core.library.Category
import app.module.ConsumableService
import io.reactivex.functions.Consumer

internal class ItemsConsumer(
    private val type: Int,
    private val owner: BoxLoader,
) : Consumer<Any> {

    override fun accept(value: Any) {
        when (type) {
            0 -> {
                // The cast throws ClassCastException if the store is not a ConsumableService.
                val store = owner.outer.store() as ConsumableService
                store.add(owner.items)
            }

            1 -> {
                // Any type other than 0 or 1 does nothing.
                owner.outer.navigator.showCategory(Category.CHESTS)
            }
        }
    }
}
