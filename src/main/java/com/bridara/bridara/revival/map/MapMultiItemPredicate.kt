/*
 * Rx filter that passes only lists holding more than one element.
 */
package com.bridara.bridara.revival.map

import io.reactivex.functions.Predicate

public object MapMultiItemPredicate : Predicate<List<Any?>> {

    override fun test(t: List<Any?>): Boolean {
        return t.size > 1
    }
}
