/*
 * Constructs a DealsRepositoryImpl and returns it typed as DealsRepository, ignoring the Koin
 * parameter list entirely.
 */
package app.module

import app.module.deals.DealsRepository
import app.module.deals.DealsRepositoryImpl
import org.koin.core.parameter.ParameterList

object PlayerStateFactory : (ParameterList) -> DealsRepository {
    override fun invoke(parameters: ParameterList): DealsRepository {
        return DealsRepositoryImpl()
    }
}
