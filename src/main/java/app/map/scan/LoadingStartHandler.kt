/*
 * Runs on subscription to a scan: clears the error view, shows loading and sets the scanning flag.
 */
package app.map.scan

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class LoadingStartHandler(
    private val outer: LoadItemsAction,
) : Consumer<Disposable> {

    override fun accept(value: Disposable) {
        outer.view.showError(false)
        outer.view.setLoading(true)
        outer.isScanning = true
    }
}
