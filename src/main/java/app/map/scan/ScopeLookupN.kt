/*
 * Returns a StatusTracker: it builds a request from the name, the StatusTracker class, the scope
 * and the parameters, and passes it to a call on the receiver's context.
 */
package app.map.scan

import app.module.StatusTracker

internal class ScopeLookupN(
    private val receiver: o0.a.d.a,
    private val name: String,
    private val scope: o0.a.a.h.a?,
    private val parameters: Function0<*>,
) : Function0<StatusTracker> {

    override fun invoke(): StatusTracker {
        val context = k0.z.t.b.q0.l.r0_2.a(receiver)

        return o0.a.a.d.g.a(

            context.a,

            o0.a.a.d.h_2(name, StatusTracker::class, scope, parameters),
            null,
            2,
        )
    }
}
