/*
 * Builds a SessionStore and returns it as the AccountService, ignoring any Koin parameters.
 */
package app.module

import app.core.AccountService
import app.module.store.SessionStore
import org.koin.core.parameter.ParameterList

object SessionFactory : (ParameterList) -> AccountService {
    override fun invoke(parameters: ParameterList): AccountService {
        return SessionStore()
    }
}
