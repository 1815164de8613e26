/*
 * Creates a ReminderStoreImpl and hands it back as the ReminderStore, ignoring Koin parameters.
 */
package app.module

import app.module.store.ReminderStore
import app.module.store.ReminderStoreImpl
import org.koin.core.parameter.ParameterList

object PreferencesFactory : (ParameterList) -> ReminderStore {
    override fun invoke(parameters: ParameterList): ReminderStore {
        return ReminderStoreImpl()
    }
}
