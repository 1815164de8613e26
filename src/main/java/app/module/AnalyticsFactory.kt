/*
 * Builds a new CacheStore and returns it as the CacheService, ignoring the Koin parameter list.
 */
package app.module

import app.shared.CacheService
import app.shared.CacheStore
import org.koin.core.parameter.ParameterList

object AnalyticsFactory : (ParameterList) -> CacheService {
    override fun invoke(parameters: ParameterList): CacheService {
        return CacheStore()
    }
}
