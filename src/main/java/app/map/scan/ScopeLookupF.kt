/*
 * Resolves an AnalyticsLogger through Koin, qualified by name unless the name is empty. It
 * searches the given scope if one is present, otherwise the receiver's Koin container. Koin throws
 * when no matching definition exists.
 */
package app.map.scan

import app.core.AnalyticsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class ScopeLookupF(
    private val receiver: KoinComponent,
    private val name: String,
    private val scope: Scope?,
    private val parameters: ParametersDefinition?,
) : Function0<AnalyticsLogger> {

    override fun invoke(): AnalyticsLogger {
        val qualifier = if (name.isEmpty()) null else named(name)

        return if (scope != null) {
            scope.get(AnalyticsLogger::class, qualifier, parameters)
        } else {
            receiver.getKoin().get(AnalyticsLogger::class, qualifier, parameters)
        }
    }
}
