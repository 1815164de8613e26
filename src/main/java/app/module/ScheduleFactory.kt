/*
 * Constructs a PlayerLogger and returns it typed as NotificationService, ignoring the Koin
 * parameter list.
 */
package app.module

import app.core.notification.NotificationService
import app.module.deals.PlayerLogger
import org.koin.core.parameter.ParameterList

object ScheduleFactory : (ParameterList) -> NotificationService {
    override fun invoke(parameters: ParameterList): NotificationService {
        return PlayerLogger()
    }
}
