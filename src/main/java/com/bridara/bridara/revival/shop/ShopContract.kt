/*
 * Declares the contract between the shop screen and its presenter. ShopView is what the presenter
 * calls, on the main thread in ShopPresenterImpl, and ShopPresenter is what the screen calls. The
 * two listener interfaces carry item taps from the cards and the purchase dialog.
 * BillingServiceProvider lets the presenter get the store's billing service from the screen that
 * owns it.
 */
package com.bridara.bridara.revival.shop

import com.bridara.bridara.revival.shop.core.ShopCategory
import com.bridara.bridara.revival.shop.core.ShopItem
import com.miguelbcr.io.rx_billing_service.RxBillingService
import java.util.concurrent.atomic.AtomicInteger

/** The shop's screen, as its presenter and the purchase dialog drive it. */
interface ShopView : BuyItemListener, OnShopItemClickedListener {
    fun showError(message: String)
    fun showErrorLoading(visible: Boolean)
    fun openLink(url: String)
    fun setLoading(loading: Boolean)
    fun onClickOfferWall()
    fun onClickRewardVideo()
    fun openFB()
    fun showCouponError(message: String)
    fun showLoadingMessage(text: String)
    fun pauseMusic()
    fun stopMusic()
    fun resumeMusic()
    fun setItems(eggs: List<Any>, outfits: List<Any>, wallpapers: List<Any>, mobdolPackages: List<Any>, items: List<Any>)
    fun setAmountCristals(cristals: Int)
    fun setAmountMobbDolls(mobdolls: Int)
    fun showTabMobbDollars()
    fun showCategory(shopCategory: ShopCategory)
    fun dismissItemDetails()
    fun showItemDetails(shopItem: ShopItem, cristals: Int, mobdolls: Int)
    fun showNewMobbdollsObtained(mobdolls: Int)
    fun resetMobbdollsConfirmation()
    fun refreshItem()
}

interface ShopPresenter {
    val view: ShopView
    /**
     * A shared counter of the player's mobbdollars, reset from the wallet at each load so that the
     * screen and the dialogs read the same value.
     */
    val amountMobbDolls: AtomicInteger
    /** Loads the server's shop, opens the category and the item given, then runs onLoaded. */
    fun loadShop(category: ShopCategory?, itemId: Int, onLoaded: () -> Unit)
    /**
     * Repeats the last loadShop call with the same arguments; before the first load it does
     * nothing.
     */
    fun reload()
    fun buyItem(item: ShopItem)
    fun redeemCoupon(code: String)
    fun destroy()
}

interface OnShopItemClickedListener {
    fun onShopItemClicked(shopItem: ShopItem)
}

interface BuyItemListener {
    fun onClickBuyItem(shopItem: ShopItem)
    /** A purchase went through: the mobbdollars left (-1: unchanged). */
    fun onConfirmPurchase(mobdolls: Int)
}

interface BillingServiceProvider {
    fun provideBillingService(): RxBillingService
}
