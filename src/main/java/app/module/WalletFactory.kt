/*
 * Constructs a WalletStoreImpl and returns it as the WalletStore, ignoring the Koin parameter
 * list.
 */
package app.module

import app.module.store.WalletStore
import app.module.store.WalletStoreImpl
import org.koin.core.parameter.ParameterList

object WalletFactory : (ParameterList) -> WalletStore {
    override fun invoke(parameters: ParameterList): WalletStore {
        return WalletStoreImpl()
    }
}
