/*
 * Shared callback singleton that ignores each call, usable wherever a callback is required.
 */
package com.bridara.bridara.revival.casual

public object CasualNoOpCallback : () -> Unit {

    override fun invoke() {
        //Do nothing
    }
}
