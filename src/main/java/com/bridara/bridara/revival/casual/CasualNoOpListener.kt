/*
 * Singleton listener function that does nothing when invoked, filling required callback slots.
 */
package com.bridara.bridara.revival.casual

object CasualNoOpListener : () -> Unit {

    override fun invoke() {
        //Do nothing
    }
}
