/*
 * Resolves a PediaContract through Koin. A non-empty name becomes a named qualifier, and an empty
 * name means none. It uses the given scope when present, otherwise the receiver's Koin container.
 * Koin throws if nothing matches.
 */
package app.map.scan

import app.core.PediaContract
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class ScopeLookupM(
    private val receiver: KoinComponent,
    private val name: String,
    private val scope: Scope?,
    private val parameters: ParametersDefinition?,
) : Function0<PediaContract> {

    override fun invoke(): PediaContract {
        val qualifier = if (name.isEmpty()) null else named(name)

        return if (scope != null) {
            scope.get(PediaContract::class, qualifier, parameters)
        } else {
            receiver.getKoin().get(PediaContract::class, qualifier, parameters)
        }
    }
}
