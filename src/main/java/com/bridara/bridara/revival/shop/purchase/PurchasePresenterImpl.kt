/*
 * Carries one purchase from the tap to the confirmation: purchase checks that an egg will find a
 * free room, buy sends the request and updates the wallet, and store downloads and saves the item
 * before the view hears of it. Loading goes on with the request and off on every failure. Server
 * answers are observed on the main thread, and download callbacks are posted to it.
 */
package com.bridara.bridara.revival.shop.purchase

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.bridara.bridara.RalrerixApplication
import com.bridara.bridara.casual.NoRoomPopup
import com.bridara.bridara.core.User
import com.bridara.bridara.core.Wallet
import com.bridara.bridara.core.Wallpaper
import com.bridara.bridara.revival.shop.core.ShopEgg
import com.bridara.bridara.revival.shop.core.ShopItem
import com.bridara.bridara.revival.shop.data.ShopApiService
import com.bridara.bridara.shop.ItemShoppable
import com.bridara.bridara.shop.ItemsReceiver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Buys one item on the server (factory/purchase, which charges the wallet it keeps), then stores it
 * as the main shop does: the wallet as Shopv3Activity.onBought keeps it, and the item through its
 * own saveItemWhenDownloaded (an egg's pet in a free room, food in the stock, an outfit in the sets).
 */
class PurchasePresenterImpl(private val view: PurchaseContract.View, private val item: ShopItem) : PurchaseContract.Presenter, KoinComponent {

    private val api: ShopApiService by inject()
    private var request: Disposable? = null

    override fun start() {
        view.setLoading(false)
    }

    override fun purchase() {
        // The view must be a Fragment attached to an activity, since requireActivity throws
        // otherwise.
        val activity = (view as Fragment).requireActivity()
        // The pet of an egg needs an empty room: one is bought first, or the egg is not (as in the main shop).
        if (item is ShopEgg && Wallpaper.getNextAvailable(activity) == null) {
            NoRoomPopup(activity, Handler(Looper.getMainLooper()), DialogInterface.OnClickListener { _, _ -> buy() }).show()
            return
        }
        buy()
    }

    private fun buy() {
        val product = item.shoppable()
        // A room is bought by its kind, the rest by id (ItemShoppable.downloadAndSaveItem)
        val id = if (product is Wallpaper) product.kindId else product.id
        view.setLoading(true)
        request = api.purchaseItem(product.typeName, id, User.mUuid, 0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ answer ->
                    if (answer.success != 1) {
                        view.setLoading(false)
                        view.showError()
                        return@subscribe
                    }
                    // A premium item takes the server's mobbdolls as the new balance; any other
                    // has its price taken from crystals here, e.g. 120 crystals and a price of 30
                    // leave 90.
                    if (product.isPremium) {
                        Wallet.getInstance().setMobbDolls(answer.data.mobbdolls)
                    } else {
                        Wallet.getInstance().incrementCristal(-product.costingPrice)
                    }
                    // Storing starts after the wallet update, so confirmPurchase reads the new
                    // balances.
                    store(product)
                }, {
                    view.setLoading(false)
                    view.showError()
                })
    }

    /** The main version's path for an item received without buying it here: its resources, then saveItemWhenDownloaded. */
    private fun store(product: ItemShoppable) {
        // Download callbacks are posted through this handler so the view is called on the main
        // thread.
        val main = Handler(Looper.getMainLooper())
        product.mIsDownloadedDuringRestoration = true
        product.launchDownload(RalrerixApplication.getInstance(), RalrerixApplication.getInstance().imageCache, object : ItemsReceiver {
            override fun onItemsProgress(percentage: Float) {}

            override fun onItemsReceived(received: ItemShoppable, newMobbDollsAmount: Int) {
                // The view gets the ShopItem this presenter was built with, not the received
                // ItemShoppable; loading is not switched off on this path.
                main.post { view.confirmPurchase(item, Wallet.getInstance().amountMobbDolls, Wallet.getInstance().amountCristal) }
            }

            override fun onError(errorNo: Int) {
                main.post {
                    view.setLoading(false)
                    view.showError()
                }
            }
        })
    }
}
