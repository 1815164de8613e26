/*
 * Wraps a positive callback and runs it each time it is invoked.
 */
package com.bridara.bridara.revival.casual

public class CasualPositiveCallbackInvoker(
    private val positiveCallback: () -> Unit
) : () -> Unit {

    override fun invoke() {
        positiveCallback()
    }
}
