/*
 * Creates a ScheduleRepositoryImpl and returns it typed as ScheduleRepository, leaving the
 * parameter list passed by Koin unused.
 */
package app.module

import app.module.schedule.ScheduleRepository
import app.module.schedule.ScheduleRepositoryImpl
import org.koin.core.parameter.ParameterList

object ReadStateFactory : (ParameterList) -> ScheduleRepository {
    override fun invoke(parameters: ParameterList): ScheduleRepository {
        return ScheduleRepositoryImpl()
    }
}
