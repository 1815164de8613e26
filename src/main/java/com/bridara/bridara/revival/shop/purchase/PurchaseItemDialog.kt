/*
 * Shows a full-screen dialog for buying one shop item, built from a ShopItem and the mobbdoll and
 * cristal balances stored in its arguments. onCreateDialog inflates customView and fills in the
 * name, price, image and aura animation. onStart, which the fragment runs after onCreateDialog,
 * creates the presenter, takes the hosting activity as the ShopView callback, adds the description
 * rows or an egg's ralrerix grid, and wires the buy button depending on whether the stored balance
 * covers the price. Purchase results reach the dialog through the PurchaseContract.View methods,
 * and confirmPurchase passes them on to the shop through the callback.
 */
package com.bridara.bridara.revival.shop.purchase

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridara.bridara.R
import com.bridara.bridara.core.Ralrerix
import com.bridara.bridara.util.UrlImage

import com.bridara.bridara.revival.shop.ShopView
import com.bridara.bridara.revival.shop.core.ShopEgg
import com.bridara.bridara.revival.shop.core.ShopItem
import com.bridara.bridara.revival.sound.ClickTarget
import com.bridara.bridara.revival.ui.GridSpacingItemDecoration
import com.bridara.bridara.revival.map.scan.AuraAnimator

import app.core.AnalyticsLogger
import app.core.BindableHolder
import app.core.ImageService
import app.core.MultiTypeAdapter

import com.bridara.battle.SoundResourcePlayer

import kotlinx.android.synthetic.main.item_details_dialog.view.*
import kotlinx.android.synthetic.main.grid_item_necessary_item_description.view.*
import kotlinx.android.synthetic.main.grid_item_ralrerix_thumbnail.view.*

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import kotlin.math.min

class PurchaseItemDialog : DialogFragment(), PurchaseContract.View, KoinComponent {

    companion object {

        const val ARG_ITEM = "Arg.Item"
        const val ARG_MOBBDOLLS = "Arg.Mobbdolls"
        const val ARG_CRISTALS = "Arg.Cristals"

        /**
         * The balances are copied into the arguments once here and only read in onStart, so the
         * affordability check uses the amounts known when the dialog was created, not live values.
         */
        fun newInstance(shopItem: ShopItem, mobbdolls: Int, cristals: Int): PurchaseItemDialog = PurchaseItemDialog().apply {
            arguments = Bundle().apply {
                putParcelable(itemKey, shopItem)
                putInt(mobbdollsKey, mobbdolls)
                putInt(cristalsKey, cristals)
            }
        }

        val cristalsKey get() = ARG_CRISTALS
        val itemKey get() = ARG_ITEM
        val mobbdollsKey get() = ARG_MOBBDOLLS

    }

    /**
     * Both presenter and callback are assigned in onStart, so they are replaced each time the
     * dialog starts again and must not be used before the first onStart.
     */
    lateinit var presenter: PurchaseContract.Presenter
    private lateinit var customView: View
    lateinit var callback: ShopView

    /**
     * Read lazily from the arguments. The !! throws if the fragment was created without arguments,
     * which newInstance always supplies.
     */
    val item: ShopItem by lazy { arguments!!.getParcelable<ShopItem>(Companion.itemKey) }
    private val imageService: ImageService by inject()
    private val soundPlayer: SoundResourcePlayer by inject()
    private val analyticsLogger: AnalyticsLogger by inject()

    /**
     * Hides both the button and the spinner so only the success mark shows. The dismiss is delayed
     * 900 ms and allows state loss, so it still runs if the activity saved its state in the
     * meantime.
     */
    override fun confirmPurchase(shopItem: ShopItem, mobbdolls: Int, cristals: Int) {
        soundPlayer.play(ClickTarget.TRANSACTION_SUCCESS)
        customView.buy_button.visibility = View.INVISIBLE
        customView.loading.visibility = View.INVISIBLE
        customView.purchase_success.visibility = View.VISIBLE
        customView.postDelayed({ dismissAllowingStateLoss() }, 900)
        callback.setAmountCristals(cristals)
        callback.onShopItemClicked(shopItem)
        callback.onConfirmPurchase(mobbdolls)
        // Checks the dialog's own item rather than the shopItem parameter, and only eggs paid with
        // mobbdolls are logged.
        if (item is ShopEgg && item.costsMobbdolls()) {
            analyticsLogger.logEggPurchase(item.name)
        }
    }

    override fun showError() {
        callback.showError(getString(R.string.shop_purchase_refused))
    }

    /**
     * The button becomes INVISIBLE rather than GONE, so it keeps its space and the layout does not
     * shift while the spinner shows.
     */
    override fun setLoading(isLoading: Boolean) {
        customView.loading.visibility = if (isLoading) View.VISIBLE else View.GONE
        customView.buy_button.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Only the look changes; the caller still sets a click listener on the button.
     */
    private fun setBuyButtonGray() {
        customView.buy_button.background = context!!.getDrawable(R.drawable.background_round_gray)
    }

    /**
     * customView is kept in a field because onStart and the View callbacks all reach into it, and
     * onCreateDialog always runs before them.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the Builder class for convenient dialog construction
        val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogTheme)
        customView = activity!!.layoutInflater.inflate(R.layout.item_details_dialog, null)
        builder.setView(customView)
        customView.title.text = item.name
        customView.price_label.setPrice(item)
        AuraAnimator.animate(customView.aura_item, 5000L).start()
        // An imageRes of 0 means the item has no bundled drawable, so the image is loaded from its
        // URL instead.
        if (item.imageRes() != 0) {
            customView.image.setImageResource(item.imageRes())
        } else {
            imageService.set(item.imageUrl(), customView.image)
        }
        val dialog: AlertDialog = builder.create()
        // The window attributes are changed after create() and written back, so the dialog fills
        // the screen instead of using the default AlertDialog width.
        val wmlp = dialog.window!!.attributes
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes = wmlp
        return dialog
    }

    override fun onStart() {
        super.onStart()
        presenter = PurchasePresenterImpl(this, item)
        presenter.start()
        callback = activity as ShopView

        // Each description entry adds a row to description1, emptied first for a dialog started again.
        customView.description1.removeAllViews()
        item.description?.let { description ->
            description.forEach {
                val rootView = View.inflate(context, R.layout.grid_item_necessary_item_description, null)
                rootView.quantity.setValue("x${it.quantity}")
                rootView.name.text = it.item.displayName()
                rootView.icon.setImageResource(it.item.iconRes())
                customView.description1.addView(rootView)
            }
            customView.description1.visibility = View.VISIBLE
        }

        if (item.isInfoOnly()) {
            customView.description.text = item.infoText()
            customView.description.visibility = View.VISIBLE
            customView.description.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_quests_info, 0, 0, 0)
            customView.bottom_layout.visibility = View.GONE
        } else {
            (item as? ShopEgg)?.let { shopEgg ->
                val ralrerixItems = shopEgg.egg.ralrerixKindsIdsPool.distinctBy { it.mKindId }
                val itemTypeBinderInvoker = MultiTypeAdapter()
                itemTypeBinderInvoker.registerFactory(Ralrerix::class, R.layout.grid_item_ralrerix_thumbnail) { view: View ->
                    RalrerixThumbnailViewHolder(view)
                }
                itemTypeBinderInvoker.displayedItems = ArrayList<Any>(ralrerixItems)
                // Column count is capped at 4 and falls to 1 for a single possible ralrerix, or for
                // an egg with no possible ralrerix left (the player has them all).
                val ralrerixColumns = min(ralrerixItems.size, 4).coerceAtLeast(1)
                customView.grid_bridara.layoutManager = GridLayoutManager(customView.context, ralrerixColumns)
                customView.grid_bridara.adapter = itemTypeBinderInvoker
                customView.grid_bridara.visibility = View.VISIBLE
                // The 5 dp gap is converted to whole pixels. At density 2.0 this gives 10 px, and
                // at 1.5 it gives 7 px because toInt truncates 7.5.
                val gap = (5 * resources.displayMetrics.density).toInt()
                customView.grid_bridara.addItemDecoration(GridSpacingItemDecoration(ralrerixColumns, gap, false))
                customView.description.text = if (ralrerixItems.size > 1) getString(R.string.shop_egg_rewards) else getString(R.string.shop_egg_reward)
                customView.description.visibility = View.VISIBLE
                // The refresh is posted so it runs after the grid has its layout manager, adapter
                // and decoration in place from this pass.
                customView.grid_bridara.post { itemTypeBinderInvoker.notifyDataSetChanged() }
            }
        }

        val shake_left_right = AnimationUtils.loadAnimation(context, R.anim.shake_left_right)
        // The check uses a strict greater-than, so a price equal to the balance is allowed. For
        // example, a price of 50 with a balance of 50 wires the purchase. When the player cannot
        // afford the item, the gray button stays clickable but only shakes the hint instead of
        // buying.
        if (item.costsMobbdolls()) { // Mobbdoll item
            val mobbdollsBalance = arguments!!.getInt(Companion.mobbdollsKey)
            if (item.mobbdollPrice() > mobbdollsBalance) { // Not enough mobbdolls
                setBuyButtonGray()
                customView.buy_more_mobbdolls.visibility = View.VISIBLE
                // Only the mobbdoll case offers a way out, which switches the shop to its
                // mobbdollar tab. The cristal case just shows the not-enough notice.
                customView.buy_more_mobbdolls.setOnClickListener { callback.showTabMobbDollars() }
                customView.buy_button.setOnClickListener { customView.buy_more_mobbdolls.startAnimation(shake_left_right) }
            } else { // Enough mobbdolls
                customView.buy_button.setOnClickListener { presenter.purchase() }
            }
        } else { // Cristals item
            val cristalsBalance = arguments!!.getInt(Companion.cristalsKey)
            if (item.cristalPrice() > cristalsBalance) { // Not enough cristals
                setBuyButtonGray()
                customView.not_enough_cristals.visibility = View.VISIBLE
                customView.buy_button.setOnClickListener { customView.not_enough_cristals.startAnimation(shake_left_right) }
            } else { // Enough cristals
                customView.buy_button.setOnClickListener { presenter.purchase() }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Binds one possible ralrerix kind as a thumbnail in the egg's reward grid. It is registered
     * in onStart as the factory for Ralrerix items.
     */
    inner class RalrerixThumbnailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), KoinComponent, BindableHolder {

        private val imageService: ImageService by inject()

        /**
         * The cast is sound only because the adapter is filled solely with Ralrerix entries from
         * the egg pool. The image URL depends only on mKindId, and the placeholder view is passed
         * along with the target image.
         */
        override fun bind(item: Any, position: Int) {
            val imageUrl = UrlImage.getUrlPosing(16, (item as Ralrerix).mKindId, 0)
            imageService.set(imageUrl, itemView.img_thumb, itemView.placeholder)
        }

    }

}
