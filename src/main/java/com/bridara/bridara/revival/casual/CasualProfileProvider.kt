/*
 * Supplies a ProfileBean on each invocation by passing the stored name, scope and parameters
 * together with the ProfileBean class to a registry lookup. The provider itself stores no result
 * between calls.
 */
package com.bridara.bridara.revival.casual

import app.core.ProfileBean
import k0.z.t.b.q0.l.r0_2
import o0.a.a.d.g
import o0.a.a.d.h_2

class CasualProfileProvider(
    private val component: o0.a.d.a,
    private val name: String,
    private val scope: o0.a.a.h.a?,
    private val parameters: () -> Any?
) : () -> ProfileBean {

    override fun invoke(): ProfileBean {
        val koin = r0_2.a(component)
        // Resolve through the instance registry with the default filter
        return g.a(koin.a, h_2(name, ProfileBean::class, scope, parameters), null, 2)
    }
}
