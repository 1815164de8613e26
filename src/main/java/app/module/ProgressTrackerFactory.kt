/*
 * Builds a RegistryImpl with no arguments and returns it as the CatalogRegistry, ignoring Koin
 * parameters.
 */
package app.module

import app.module.catalog.CatalogRegistry
import app.module.catalog.RegistryImpl
import org.koin.core.parameter.ParameterList

object ProgressTrackerFactory : (ParameterList) -> CatalogRegistry {
    override fun invoke(parameters: ParameterList): CatalogRegistry {
        return RegistryImpl()
    }
}
