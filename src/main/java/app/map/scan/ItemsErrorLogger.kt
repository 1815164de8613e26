/*
 * Prints the stack trace of each received error to standard error.
 */
package app.map.scan

import io.reactivex.functions.Consumer

internal object ItemsErrorLogger : Consumer<Throwable> {

    override fun accept(value: Throwable) {
        value.printStackTrace()
    }
}
