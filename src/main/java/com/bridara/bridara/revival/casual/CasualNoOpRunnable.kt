/*
 * Empty singleton action; invoking it has no effect, for required callback arguments.
 */
package com.bridara.bridara.revival.casual

object CasualNoOpRunnable : () -> Unit {

    override fun invoke() {
        //Do nothing
    }
}
