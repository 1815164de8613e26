/*
 * Returns a new MarkerImpl from this same package as the Marker, ignoring parameters.
 */
package app.module

import app.core.Marker
import org.koin.core.parameter.ParameterList

object NotificationFactory : (ParameterList) -> Marker {
    override fun invoke(parameters: ParameterList): Marker {
        return MarkerImpl()
    }
}
