/*
 * Returns a new ScreenLocatorImpl as the ScreenLocator each time it is invoked, and never reads
 * the parameter list.
 */
package app.module

import app.module.catalog.screen.ScreenLocator
import app.module.catalog.screen.ScreenLocatorImpl
import org.koin.core.parameter.ParameterList

object CacheStoreFactory : (ParameterList) -> ScreenLocator {
    override fun invoke(parameters: ParameterList): ScreenLocator {
        return ScreenLocatorImpl()
    }
}
