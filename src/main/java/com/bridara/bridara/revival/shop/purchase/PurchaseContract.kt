/*
 * Couples the purchase screen and its presenter: the screen calls start and purchase, and hears
 * back through loading, errors and the confirmation.
 */
package com.bridara.bridara.revival.shop.purchase

import com.bridara.bridara.revival.shop.core.ShopItem

interface PurchaseContract {

    interface View {
        /** The item was bought and stored: the wallet left. */
        fun confirmPurchase(shopItem: ShopItem, mobbdolls: Int, cristals: Int)
        fun showError()
        fun setLoading(isLoading: Boolean)
    }

    interface Presenter {
        fun start()
        fun purchase()
    }
}
