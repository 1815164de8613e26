/*
 * Resolves an Android Context through Koin. An empty name means no qualifier, so the default
 * definition is used. A given scope is searched, otherwise the receiver's global Koin container;
 * Koin throws if no definition matches.
 */
package app.map.scan

import android.content.Context
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class ScopeLookupE(
    private val receiver: KoinComponent,
    private val name: String,
    private val scope: Scope?,
    private val parameters: ParametersDefinition?,
) : Function0<Context> {

    override fun invoke(): Context {
        val qualifier = if (name.isEmpty()) null else named(name)

        return if (scope != null) {
            scope.get(Context::class, qualifier, parameters)
        } else {
            receiver.getKoin().get(Context::class, qualifier, parameters)
        }
    }
}
