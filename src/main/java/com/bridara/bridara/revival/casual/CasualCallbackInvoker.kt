/*
 * Wraps a no-argument callback and runs it on every invocation.
 */
package com.bridara.bridara.revival.casual

class CasualCallbackInvoker(private val callback: () -> Unit) : () -> Unit {

    override fun invoke() {
        callback.invoke()
    }
}
