/*
 * loadShop sends the player's pet kinds and locale to the server, turns the returned lists into
 * ShopItem objects per category, hands them to the view and may then open a requested item.
 * buyItem either shows an item's details or, for a mobbdollar pack, runs the store purchase and
 * posts its token to the server, crediting the wallet on success. redeemCoupon sends a code and
 * credits both currencies. Every request goes through call, which runs it on an io thread,
 * delivers on the main thread and keeps it in one CompositeDisposable that destroy ends.
 */
package com.bridara.bridara.revival.shop

import com.bridara.bridara.R
import com.bridara.bridara.RalrerixApplication
import com.bridara.bridara.core.Ralrerix
import com.bridara.bridara.core.User
import com.bridara.bridara.core.Wallet
import com.bridara.bridara.revival.shop.core.NormalPriceItem
import com.bridara.bridara.revival.shop.core.PurchaseResponseDTO
import com.bridara.bridara.revival.shop.core.ShopCategory
import com.bridara.bridara.revival.shop.core.ShopItem
import com.bridara.bridara.revival.shop.data.ShopApiService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * The shop's presenter: the server's shop (factory/getShop) read by the main version's classes, the
 * game's wallet, coupons (factory/getVoucher) and mobbdollar packs paid through the store's billing
 * (factory/verifyAndroidInapp). The other items are bought by PurchaseItemDialog.
 */
class ShopPresenterImpl(override val view: ShopView, private val billing: BillingServiceProvider) : ShopPresenter, KoinComponent {

    private val api: ShopApiService by inject()
    private val context = RalrerixApplication.getInstance()
    private val disposables = CompositeDisposable()
    /**
     * A LinkedHashMap keeps categories in insertion order; each load replaces their lists rather
     * than merging them.
     */
    private val items = LinkedHashMap<ShopCategory, List<ShopItem>>()
    /**
     * Remembers the last loadShop call so that reload can repeat it with the same category, item
     * and callback.
     */
    private var load: (() -> Unit)? = null

    override val amountMobbDolls = AtomicInteger(Wallet.getInstance().amountMobbDolls)

    override fun loadShop(category: ShopCategory?, itemId: Int, onLoaded: () -> Unit) {
        // Stored before the request, so reload works even when this load fails.
        load = { loadShop(category, itemId, onLoaded) }
        view.showErrorLoading(false)
        view.setLoading(true)
        view.setAmountCristals(Wallet.getInstance().amountCristal)
        amountMobbDolls.set(Wallet.getInstance().amountMobbDolls)
        view.setAmountMobbDolls(amountMobbDolls.get())
        // The player's pet kind ids joined with commas, e.g. kinds 4, 9 and 12 give "4,9,12"; with
        // no pets the string is empty.
        val kinds = Ralrerix.Helper.getMyBridaraKindId(context.getBridara()).joinToString(",")
        call(api.getShop(User.mUuid, true, kinds, Locale.getDefault().language, Locale.getDefault().country, 0), { shop ->
            view.setLoading(false)
            // A success value other than 1, or a missing data object, counts as a failed load: the
            // view shows the error and onLoaded never runs.
            if (shop.success != 1 || shop.data == null) {
                view.showErrorLoading(true)
                return@call
            }
            // The Gson tree is turned into text and parsed again with org.json, since ShopItem.of
            // reads org.json objects.
            show(JSONObject(shop.data.toString()))
            if (category != null) {
                view.showCategory(category)
                // Searches only the requested category, so with no category or no item of that id
                // nothing opens. A match goes through buyItem, so a mobbdollar pack starts its
                // store purchase at once.
                items[category]?.firstOrNull { it.shoppable().id == itemId }?.let { buyItem(it) }
            }
            onLoaded()
        }, {
            view.setLoading(false)
            view.showErrorLoading(true)
        })
    }

    /** Each tab's items, from the lists of the server's shop. */
    private fun show(shop: JSONObject) {
        // of joins several server lists into one, in the order given; a missing list counts as
        // empty, and entries for which ShopItem.of returns null are skipped.
        fun of(vararg lists: String) = lists.flatMap { list ->
            val a = shop.optJSONArray(list)
            (0 until (a?.length() ?: 0)).mapNotNull { ShopItem.of(list, a!!.getJSONObject(it), context) }
        }
        items[ShopCategory.EGGS] = of("eggs")
        items[ShopCategory.OUTFITS] = of("sets")
        items[ShopCategory.WALLPAPERS] = of("wallpapers")
        items[ShopCategory.CURRENCY] = of("mobbdollPacks", "crystalPacks")
        items[ShopCategory.ITEMS] = of("foodPackages", "baits", "fightItems")
        // The !! cannot fail here, because all five keys were set just above.
        view.setItems(items[ShopCategory.EGGS]!!, items[ShopCategory.OUTFITS]!!, items[ShopCategory.WALLPAPERS]!!,
                items[ShopCategory.CURRENCY]!!, items[ShopCategory.ITEMS]!!)
    }

    override fun reload() {
        load?.invoke()
    }

    /** A mobbdollar pack goes to the store's billing; any other item opens its details. */
    override fun buyItem(item: ShopItem) {
        if (item !is NormalPriceItem) {
            // Passes the wallet's crystals and the shared mobbdollar counter, so the details get
            // the current balances.
            view.showItemDetails(item, Wallet.getInstance().amountCristal, amountMobbDolls.get())
            return
        }
        // The store's purchase token is posted to the server as the form field json-data, together
        // with the player's udid and the pack id.
        val pay = billing.provideBillingService().purchase(item.product.purchaseId).toObservable().flatMap { token ->
            val json = JSONObject().put("udid", User.mUuid).put("packId", item.product.id).put("purchaseToken", token)
            api.confirmInappPurchase(FormBody.Builder().add("json-data", json.toString()).build())
        }
        call(pay, { answer ->
            if (answer.success != 1) {
                view.showError(answer.error ?: context.getString(R.string.shop_purchase_refused))
                return@call
            }
            // as the main shop credits a pack paid through the store
            Wallet.getInstance().setMobbDolls(Wallet.getInstance().amountMobbDolls + answer.data.addedMobbdolls)
            view.onConfirmPurchase(Wallet.getInstance().amountMobbDolls)
            view.showNewMobbdollsObtained(answer.data.addedMobbdolls)
        }, { view.showError(it.message ?: context.getString(R.string.shop_purchase_refused)) })
    }

    override fun redeemCoupon(code: String) {
        // Blank codes, such as spaces only, are refused without a request; any other code is
        // trimmed before it is sent.
        if (code.isBlank()) {
            view.showCouponError(context.getString(R.string.shop_coupon_refused))
            return
        }
        // A network or parsing failure shows the same refusal message as a refused code.
        call(api.redeemVoucher(code.trim(), User.mUuid), { answer -> redeemed(answer) }, {
            view.showCouponError(context.getString(R.string.shop_coupon_refused))
        })
    }

    private fun redeemed(answer: PurchaseResponseDTO) {
        if (answer.success != 1) {
            view.showCouponError(context.getString(R.string.shop_coupon_refused))
            return
        }
        // Both currencies are credited even when one amount is 0, e.g. a coupon worth 20 crystals
        // and no mobbdollars leaves the mobbdollars unchanged.
        Wallet.getInstance().incrementCristal(answer.data.addedCrystals)
        Wallet.getInstance().setMobbDolls(Wallet.getInstance().amountMobbDolls + answer.data.addedMobbdolls)
        view.setAmountCristals(Wallet.getInstance().amountCristal)
        view.onConfirmPurchase(Wallet.getInstance().amountMobbDolls)
        // The success message also goes through showCouponError, formatted with the crystals and
        // mobbdollars added.
        view.showCouponError(context.getString(R.string.shop_coupon_redeemed, answer.data.addedCrystals, answer.data.addedMobbdolls))
    }

    private fun <T : Any> call(request: Observable<T>, success: (T) -> Unit, failure: (Throwable) -> Unit) {
        // Every request is kept in disposables, so destroy cancels any still running and their
        // callbacks never reach the view.
        disposables.add(request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ success(it) }, { failure(it) }))
    }

    override fun destroy() {
        // A disposed CompositeDisposable disposes anything added to it later at once, so the
        // presenter cannot make requests after destroy.
        disposables.dispose()
    }
}
