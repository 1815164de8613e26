/*
 * Returns a new StorageService typed as TimerService, leaving the Koin parameter list unused.
 */
package app.module

import app.core.TimerService
import app.core.util.StorageService
import org.koin.core.parameter.ParameterList

object InventoryFactory : (ParameterList) -> TimerService {
    override fun invoke(parameters: ParameterList): TimerService {
        return StorageService()
    }
}
