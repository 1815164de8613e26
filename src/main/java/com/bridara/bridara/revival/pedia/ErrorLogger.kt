/*
 * Rx consumer that casts each received value to Throwable and prints its stack trace.
 */
package com.bridara.bridara.revival.pedia

import io.reactivex.functions.Consumer

class ErrorLogger<T> : Consumer<T> {

	override fun accept(t: T) {
		(t as Throwable).printStackTrace()
	}

	companion object {

		val instance = ErrorLogger<Any>()
	}
}
