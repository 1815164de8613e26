/*
 * Builds a StatusTrackerImpl and returns it as the StatusTracker, ignoring any Koin parameters.
 */
package app.module

import app.module.store.StatusTracker
import app.module.store.StatusTrackerImpl
import org.koin.core.parameter.ParameterList

object LibraryFactory : (ParameterList) -> StatusTracker {
    override fun invoke(parameters: ParameterList): StatusTracker {
        return StatusTrackerImpl()
    }
}
