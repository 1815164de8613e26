/*
 * Looks up an ImageService through Koin each time it is invoked. A non-null scope receives the
 * lookup; otherwise the component's Koin instance does, with the same qualifier and parameters in
 * both cases.
 */
package com.bridara.bridara.revival.map

import app.core.ImageService
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

public class MapServiceProvider(
    private val component: KoinComponent,
    private val name: String,
    private val scope: Scope?,
    private val parameters: ParametersDefinition?
) : () -> ImageService {

    override fun invoke(): ImageService {
        // A blank-free check only: an empty name gives no qualifier, and any other name becomes a
        // named qualifier.
        val qualifier = if (name.isEmpty()) null else named(name)
        // Resolve through the given scope, else through the component's Koin
        return if (scope != null) {
            scope.get(ImageService::class, qualifier, parameters)
        } else {
            component.getKoin().get(ImageService::class, qualifier, parameters)
        }
    }
}
