/*
 * Produces a new EventTrackerImpl typed as EventTracker, ignoring the parameters Koin supplies on
 * invocation.
 */
package app.module

import app.module.service.EventTrackerImpl
import app.shared.tracking.EventTracker
import org.koin.core.parameter.ParameterList

object ImageLoaderFactory : (ParameterList) -> EventTracker {
    override fun invoke(parameters: ParameterList): EventTracker {
        return EventTrackerImpl()
    }
}
