/*
 * Rx error consumer that prints each throwable's stack trace; null input throws.
 */
package com.bridara.bridara.revival.map

import io.reactivex.functions.Consumer

public object MapErrorLogger : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        t!!.printStackTrace()
    }
}
