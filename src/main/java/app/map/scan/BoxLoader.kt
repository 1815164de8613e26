/*
 * Removes a box from the view, then saves it, adds its items to the store and opens the chests
 * category on the main scheduler.
 */
package app.map.scan

import app.map.box.MapBox
import io.reactivex.Observable

internal class BoxLoader(
    val outer: LoadItemsAction,
    val box: MapBox,
    val items: List<ScanItem>,
) : Function0<Unit> {

    override fun invoke() {
        outer.view.removeBox(box)

        // Without a subscribeOn, the save and the item add run on the thread that calls invoke;
        // only the category display moves to the main scheduler. Errors from either step go to
        // ItemsErrorLogger, which skips the display.
        val disposable = Observable
            .fromCallable(BoxLoadCallable(this))
            .doOnNext(ItemsConsumer(type = 0, owner = this))
            .observeOn(outer.mainScheduler())
            .subscribe(ItemsConsumer(type = 1, owner = this), ItemsErrorLogger)
        // Added to the outer composite so the chain is cancelled along with the other
        // subscriptions.
        outer.disposables.add(disposable)
    }
}
