/*
 * Singleton function object whose invocation does nothing, for callback parameters.
 */
package com.bridara.bridara.revival.casual

object CasualNoOpAction : () -> Unit {

    override fun invoke() {
        //Do nothing
    }
}
