/*
 * Returns a new PurchaseServiceImpl typed as PurchaseService, and the parameter list Koin passes
 * goes unused.
 */
package app.module

import app.module.map.scan.PurchaseService
import app.module.map.scan.PurchaseServiceImpl
import org.koin.core.parameter.ParameterList

object TaskQueueFactory : (ParameterList) -> PurchaseService {
    override fun invoke(parameters: ParameterList): PurchaseService {
        return PurchaseServiceImpl()
    }
}
