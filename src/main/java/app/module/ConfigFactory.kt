/*
 * Constructs a ConfigProvider with no arguments, ignoring whatever parameters Koin passes.
 */
package app.module

import app.module.config.ConfigProvider
import org.koin.core.parameter.ParameterList

object ConfigFactory : (ParameterList) -> ConfigProvider {
    override fun invoke(parameters: ParameterList): ConfigProvider {
        return ConfigProvider()
    }
}
