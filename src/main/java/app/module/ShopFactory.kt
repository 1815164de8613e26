/*
 * Creates a ShopRepositoryImpl and returns it typed as ShopRepository, ignoring the Koin
 * parameters.
 */
package app.module

import app.module.store.ShopRepository
import app.module.store.ShopRepositoryImpl
import org.koin.core.parameter.ParameterList

object ShopFactory : (ParameterList) -> ShopRepository {
    override fun invoke(parameters: ParameterList): ShopRepository {
        return ShopRepositoryImpl()
    }
}
