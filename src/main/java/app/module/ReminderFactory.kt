/*
 * Returns a new PediaServiceImpl as the PediaContract, ignoring the parameters Koin supplies.
 */
package app.module

import app.core.PediaContract
import app.core.PediaServiceImpl
import org.koin.core.parameter.ParameterList

object ReminderFactory : (ParameterList) -> PediaContract {
    override fun invoke(parameters: ParameterList): PediaContract {
        return PediaServiceImpl()
    }
}
