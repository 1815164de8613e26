/*
 * Supplies an ApiRequest on each invocation by passing the stored name, scope and parameters with
 * the ApiRequest class to a registry lookup. The provider keeps no result of its own.
 */
package com.bridara.bridara.revival.map

import app.core.ApiRequest
import k0.z.t.b.q0.l.r0_2
import o0.a.a.d.g
import o0.a.a.d.h_2

public class MapStateProvider(
    private val component: o0.a.d.a,
    private val name: String,
    private val scope: o0.a.a.h.a?,
    private val parameters: () -> Any?
) : () -> ApiRequest {

    override fun invoke(): ApiRequest {
        val koin = r0_2.a(component)
        // Resolve through the instance registry with the default filter
        return g.a(koin.a, h_2(name, ApiRequest::class, scope, parameters), null, 2)
    }
}
