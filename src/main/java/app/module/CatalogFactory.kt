/*
 * Creates a ProgressStoreImpl and hands it back typed as ProgressStore, ignoring any Koin
 * parameters.
 */
package app.module

import app.module.store.ProgressStore
import app.module.store.ProgressStoreImpl
import org.koin.core.parameter.ParameterList

object CatalogFactory : (ParameterList) -> ProgressStore {
    override fun invoke(parameters: ParameterList): ProgressStore {
        return ProgressStoreImpl()
    }
}
