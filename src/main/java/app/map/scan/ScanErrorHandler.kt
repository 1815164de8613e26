/*
 * Handles a failed scan by clearing the scanning flag, updating the view and printing the stack
 * trace.
 */
package app.map.scan

import io.reactivex.functions.Consumer

internal class ScanErrorHandler(
    private val outer: LoadItemsAction,
) : Consumer<Throwable> {

    override fun accept(value: Throwable) {
        outer.isScanning = false

        // When retry is false, the loading indicator stays on and no error is shown.
        if (outer.retry) {
            outer.view.setLoading(false)
            outer.view.showError(true)
        }

        value.printStackTrace()
    }
}
