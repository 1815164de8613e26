package com.bridara.bridara.revival.map

import j0.c.d0.e

public object MapRouteErrorLogger : e<Throwable> {

    /**
     * A null throwable causes a NullPointerException here.
     */
    override fun accept(t: Throwable?) {
        t!!.printStackTrace()
    }
}
