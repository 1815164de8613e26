package com.bridara.bridara.revival.map

import j0.c.d0.g

public object MapMultiItemPredicate : g<List<Any?>> {

    override fun test(t: List<Any?>): Boolean {
        // Passes only lists with two or more items; empty and single-item lists are filtered out.
        return t.size > 1
    }
}
