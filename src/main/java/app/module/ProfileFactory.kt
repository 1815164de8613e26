/*
 * Returns a new ChallengeStore typed as ChallengeRepository, and the parameters passed by Koin go
 * unused.
 */
package app.module

import app.module.challenge.ChallengeRepository
import app.module.challenge.ChallengeStore
import org.koin.core.parameter.ParameterList

object ProfileFactory : (ParameterList) -> ChallengeRepository {
    override fun invoke(parameters: ParameterList): ChallengeRepository {
        return ChallengeStore()
    }
}
