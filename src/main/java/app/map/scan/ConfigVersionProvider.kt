/*
 * Returns the current AppContext's config version, read again on each invoke.
 */
package app.map.scan

import app.core.AppContext

internal object ConfigVersionProvider : Function0<Int> {

    override fun invoke(): Int {
        return AppContext.current().configVersion()
    }
}
