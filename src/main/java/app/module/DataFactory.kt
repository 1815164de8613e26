/*
 * Creates a ReminderDaoImpl and returns it as the ReminderDao, ignoring the Koin parameter list.
 */
package app.module

import app.shared.dao.ReminderDao
import app.shared.dao.ReminderDaoImpl
import org.koin.core.parameter.ParameterList

object DataFactory : (ParameterList) -> ReminderDao {
    override fun invoke(parameters: ParameterList): ReminderDao {
        return ReminderDaoImpl()
    }
}
