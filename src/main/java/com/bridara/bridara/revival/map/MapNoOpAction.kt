/*
 * Singleton callback that does nothing when invoked, filling required slots.
 */
package com.bridara.bridara.revival.map

public object MapNoOpAction : () -> Unit {

    override fun invoke() {
        //Do nothing
    }
}
