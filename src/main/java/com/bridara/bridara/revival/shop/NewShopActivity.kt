/*
 * Runs the shop screen: a tab strip over a pager with one page per category, where the list pages
 * are two-column recycler grids and the gifts page is an inflated layout with coupon entry, QR
 * scanning and social links. A lazily built presenter loads the shop and reports back through the
 * view callbacks here, which fill adapters, update the currency counters and show popups, while
 * item clicks and buy actions are passed on to it. The categories list, the page map and the
 * selected category must stay aligned by index, since tab positions, page order and category
 * lookups all rely on it. Error and loading popups share a single dialog slot, and the activity
 * result is set to OK after a confirmed purchase or a currency gain.
 */
package com.bridara.bridara.revival.shop

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ironsource.mediationsdk.IronSource
import com.miguelbcr.io.rx_billing_service.RxBillingService
import com.bridara.bridara.R
import com.bridara.bridara.revival.BaseActivity
import com.bridara.bridara.revival.shop.purchase.PurchaseItemDialog
import com.bridara.bridara.revival.ui.NewRalrerixPopup

import com.bridara.bridara.revival.shop.core.ShopCategory
import com.bridara.bridara.revival.shop.core.ShopDlcPanel
import com.bridara.bridara.revival.shop.core.ShopItem
import com.bridara.bridara.revival.shop.core.ShopRalrerixPanel
import com.bridara.bridara.revival.shop.core.ShopOutfit
import com.bridara.bridara.revival.shop.core.ShopProductItem
import com.bridara.bridara.revival.music.RalrerixBackgroundMusic
import com.bridara.bridara.revival.ui.GridSpacingItemDecoration
import com.bridara.bridara.revival.intents.Intents
import com.bridara.bridara.revival.sound.SoundEffect
import com.bridara.mobblescommon.core.RalrerixV2

import org.koin.core.component.KoinComponent

import java.io.Serializable
import java.util.regex.Pattern

class NewShopActivity : BaseActivity(), KoinComponent, ShopView, OnShopItemClickedListener, BuyItemListener, BillingServiceProvider {

    companion object {

        /**
         * The QR scanner is launched with this code, which equals REQUEST_CODE_PURCHASE (425), so
         * its result is handled by the third branch of onActivityResult.
         */
        val qrRequestCode: Int
            get() = REQUEST_CODE_PURCHASE

        val shopRequestCode = 11299
        private val REQUEST_CODE_BUY = 423
        private val REQUEST_CODE_QR_SCAN = 424
        private val REQUEST_CODE_PURCHASE = 425

        /**
         * The item id is added only when a category is given and the id is not -1, so a call with
         * only an item id opens the shop on its default tab.
         */
        fun startShop(activity: Activity, shopCategory: ShopCategory? = null, itemId: Int?=null, requestCode: Int = shopRequestCode) {
            val intent = Intent(activity, NewShopActivity::class.java)
            if (shopCategory != null) {
                intent.putExtra("arg.Category", shopCategory as Serializable)
                if (itemId != null && itemId != -1) {
                    intent.putExtra("arg.ItemId", itemId)
                }
            }
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Allows 4 to 40 characters made of letters, digits, underscore, dot or hyphen: "ab" fails
         * because it is too short, and "ab_c" matches.
         */
        internal const val NAME_PATTERN = "^[a-zA-Z0-9_\\.-]{4,40}\$"

        fun isValidName(name: String) = Pattern.compile(NAME_PATTERN).matcher(name).matches()


    }

    /**
     * Built on first access, with this activity passed as both constructor arguments.
     */
    internal val presenter: ShopPresenter by lazy { ShopPresenterImpl(this, this) }
    private val bgMusic: RalrerixBackgroundMusic by lazy { RalrerixBackgroundMusic(this, R.raw.shop) }

    var dialogItemDetails: PurchaseItemDialog? = null

    /**
     * Insertion order is kept, and it becomes the pager's page order, which must match the order
     * of categories.
     */
    private val tabContentViews = LinkedHashMap<ShopCategory, View>()
    private var confirmationDialog: NewRalrerixPopup? = null

    private var areItemsAllowed = false
    var isScrollingDown = false
    var isScrollingUp = false
    private lateinit var selectedCategory: ShopCategory
    private lateinit var categories : List<ShopCategory>

    override fun showError(message: String) {
        AlertDialog.Builder(this, R.style.CustomAlertDialog)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show()
    }

    override fun showErrorLoading(visible: Boolean) {
        val errorLoading = findViewById<LinearLayout>(R.id.error_loading)
        errorLoading.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun openLink(url: String) {
        this.startActivity(Intents.openUrl(url))
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Read before the category list is built, because the flag decides whether the ITEMS tab
        // exists.
        areItemsAllowed = FirebaseRemoteConfig.getInstance().getLong("shop_items_activated") == 1L

        // With the flag off the list has five entries (EGGS, CURRENCY, WALLPAPERS, OUTFITS,
        // GIFTS), so OUTFITS sits at index 3 and GIFTS at index 4.
        categories = listOf(ShopCategory.EGGS, ShopCategory.CURRENCY, ShopCategory.WALLPAPERS, ShopCategory.OUTFITS, ShopCategory.ITEMS, ShopCategory.GIFTS).filter { areItemsAllowed || it != ShopCategory.ITEMS }

        // Portrait is locked only below API 26, and it is set before super.onCreate.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_new_shop)

        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById<ViewPager>(R.id.content))
        findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(

                object : TabLayout.OnTabSelectedListener {

                    override fun onTabSelected(tab: TabLayout.Tab) {
                        // The tabs follow the pager, whose pages follow the filtered categories list.
                        selectedCategory = categories[tab.position]

                        // The bottom button leads to the currency tab, so it is hidden on CURRENCY
                        // itself and on GIFTS.
                        if (selectedCategory != ShopCategory.CURRENCY && selectedCategory != ShopCategory.GIFTS) {
                            findViewById<Button>(R.id.bottom_button).visibility = View.VISIBLE
                        } else {
                            findViewById<Button>(R.id.bottom_button).visibility = View.GONE
                        }
                        // Assumes the tab view's second child is its label; any other layout would
                        // fail this cast.
                        val tv = (tab.view as ViewGroup).getChildAt(1) as AppCompatTextView
                        tv.setShadowLayer(1.0f, 1.0f, 1.0f, Color.BLACK)
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {
                        val tv = (tab.view as ViewGroup).getChildAt(1) as AppCompatTextView
                        tv.setShadowLayer(0.0f, 0.0f, 1.0f, 0)
                    }

                    override fun onTabReselected(tab: TabLayout.Tab) {
                    }
                }
        )
        findViewById<TabLayout>(R.id.tabs).getTabAt(0)?.select()
        findViewById<Button>(R.id.bottom_button).setOnClickListener { showTabMobbDollars() }

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = ""


        // GIFTS is left out here and added last below, which keeps the page order equal to
        // categories because GIFTS is also last in that list.
        categories.filter { it != ShopCategory.GIFTS}.forEach { categ ->
            val recycler = RecyclerView(this)
            recycler.itemAnimator = null
            recycler.tag = categ
            recycler.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            recycler.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            recycler.adapter = ShopAdapter(this)

            // Converts 10dp to pixels: at a density of 2.0 this gives 20px of spacing between the
            // two columns.
            val margin = (10 * resources.displayMetrics.density).toInt()
            recycler.addItemDecoration(GridSpacingItemDecoration(2, margin, true))
            recycler.addOnScrollListener(ShopScrollListener(this))
            tabContentViews[categ] = recycler
        }

        val viewGiftFreeCategory = View.inflate(this, R.layout.item_gift_views, null)
        viewGiftFreeCategory.tag = ShopCategory.GIFTS
        viewGiftFreeCategory.findViewById<Button>(R.id.coupon_scan).setOnClickListener {
            startActivityForResult(Intent(this, QrCodeScannerActivity::class.java), qrRequestCode)
        }
        viewGiftFreeCategory.findViewById<Button>(R.id.coupon_button).setOnClickListener(ShopClickCoupon(this, viewGiftFreeCategory))

        viewGiftFreeCategory.findViewById<ImageView>(R.id.social_fb).setOnClickListener { openFB() }
        viewGiftFreeCategory.findViewById<ImageView>(R.id.social_twitter).setOnClickListener { openLink("https://social.example/twitter") }
        viewGiftFreeCategory.findViewById<ImageView>(R.id.social_discord).setOnClickListener { openLink("https://social.example/discord") }
        viewGiftFreeCategory.findViewById<ImageView>(R.id.social_insta).setOnClickListener { openLink("https://social.example/instagram") }

        tabContentViews[ShopCategory.GIFTS] = viewGiftFreeCategory

        val allViews = tabContentViews.values.toList()
        val adapter = ShopPagerAdapter(allViews)
        val content = findViewById<ViewPager>(R.id.content)
        content.adapter = adapter

        findViewById<LinearLayout>(R.id.error_loading).setOnClickListener { presenter.reload() }

        // A link path such as "/egg/42" gives the type "egg" and the argument 42.
        val sections = intent?.data?.pathSegments
        val type : String? = sections?.firstOrNull()
        val arg : Int? = sections?.getOrNull(1)?.toIntOrNull()

        // A category extra from startShop takes priority over any link path, and a link type not
        // listed below gives a null category.
        val hasCategoryExtra = intent.getSerializableExtra("arg.Category") as ShopCategory? != null
        val category = if(hasCategoryExtra) intent.getSerializableExtra("arg.Category") as ShopCategory else when (type) {
            "item" -> ShopCategory.ITEMS
            "egg" -> ShopCategory.EGGS
            "outfit" -> ShopCategory.OUTFITS
            "wallpaper" -> ShopCategory.WALLPAPERS
            "currency" -> ShopCategory.CURRENCY
            "gift" -> ShopCategory.GIFTS
            else -> null
        }
        // Falls back to 0 when neither the extra nor the second path segment holds a number.
        val itemId = if(hasCategoryExtra) intent.getIntExtra("arg.ItemId", 0) else arg ?: 0

        // The callback runs once loading finishes, so a "/reward/video" or "/reward/offerwall"
        // link opens its ad only after the shop is in place.
        presenter.loadShop(category, itemId){
            // also Handle link deep link
            if(sections?.getOrNull(0) == "reward"){
                when(sections.getOrNull(1)){
                    "video" -> onClickRewardVideo()
                    "offerwall" -> onClickOfferWall()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.destroy()
    }

    override fun onPause() {
        super.onPause()
        // Goes through the presenter's view rather than calling bgMusic directly.
        presenter.view.pauseMusic()
    }

    override fun onResume() {
        super.onResume()
        presenter.view.resumeMusic()
    }
    /**
     * super is not called, so nothing about the shop is written to the saved state.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        // shop is not saved
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            requestCode == REQUEST_CODE_BUY && resultCode == Activity.RESULT_OK -> {
            }
            requestCode == REQUEST_CODE_QR_SCAN && resultCode == Activity.RESULT_OK -> {
            }
            // Reached by the QR scanner result, because it was started with qrRequestCode; a
            // missing code is passed on as an empty string.
            requestCode == REQUEST_CODE_PURCHASE && resultCode == Activity.RESULT_OK -> {
                val code = data?.getStringExtra(QrCodeScannerActivity.EXTRA_QR) ?: ""
                presenter.redeemCoupon(code)
            }
        }
    }

    override fun setLoading(loading: Boolean) {
        findViewById<ProgressBar>(R.id.loading).visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun onClickOfferWall() {
        if (IronSource.isOfferwallAvailable()) {
            // Shows the offerwall when IronSource has one ready; otherwise the shared popup
            // reports that none is available.
            IronSource.showOfferwall("DefaultOfferWall")
        } else {
            showCouponError("No offer is available, please retry later.")
        }
    }

    override fun onClickRewardVideo() {
        if (IronSource.isRewardedVideoAvailable()) {
            // The loading popup is put up before the video starts; it is created only when no
            // popup is visible.
            showLoadingMessage("Loading video")
            IronSource.showRewardedVideo("Shop_video")
        } else {
            showCouponError("No ad available, please retry later.")
        }
    }

    override fun openFB() {
        this.startActivity(Intents.openFacebook(this))
    }

    override fun showCouponError(message: String) {
        // Posted to the UI thread so callers on other threads can use it; any current popup is
        // dismissed first, so only one is ever in the slot.
        runOnUiThread {
            confirmationDialog?.apply { dismiss() }
            confirmationDialog = NewRalrerixPopup.newInstance(message, false)
            confirmationDialog?.apply { isCancelable = true }
            // After state is saved, the new popup is stored but not shown.
            if (!supportFragmentManager.isStateSaved)
                confirmationDialog?.show(supportFragmentManager, "popup")
        }
    }


    override fun showLoadingMessage(text: String) {
        // Leaves a popup that is already visible in place, for example an error, rather than
        // replacing it with the loading text.
        if (confirmationDialog == null || confirmationDialog!!.isVisible.not()) {
            confirmationDialog = NewRalrerixPopup.newInstance(text, true)
            supportFragmentManager.beginTransaction().apply {
                // Committed allowing state loss, so unlike showCouponError this adds the popup
                // even after state has been saved.
                add(confirmationDialog!!, "popup")
            }.commitAllowingStateLoss()
        }
    }

    override fun pauseMusic() = bgMusic.pause()

    /**
     * Redraws every entry of the current tab's grid instead of only the one that was clicked.
     */
    override fun onShopItemClicked(shopItem: ShopItem) {
        ((tabContentViews[selectedCategory] as RecyclerView?)?.adapter as ShopAdapter?)?.notifyDataSetChanged()
    }

    override fun onClickBuyItem(shopItem: ShopItem) {
        presenter.buyItem(shopItem)
    }

    override fun provideBillingService(): RxBillingService = RxBillingService.getInstance(this, false)

    override fun setItems(eggs: List<Any>, outfits: List<Any>, wallpapers: List<Any>, mobdolPackages: List<Any>, items: List<Any>) {
        ((tabContentViews[ShopCategory.EGGS] as RecyclerView?)?.adapter as ShopAdapter).items = ArrayList(eggs)

        ((tabContentViews[ShopCategory.WALLPAPERS] as RecyclerView?)?.adapter as ShopAdapter).items = ArrayList(wallpapers)

        ((tabContentViews[ShopCategory.CURRENCY] as RecyclerView?)?.adapter as ShopAdapter).items = ArrayList(mobdolPackages)

        // The ITEMS grid exists only when the flag was on in onCreate; otherwise the map has no
        // entry, and the cast of null to ShopAdapter would fail.
        if(areItemsAllowed) {
            ((tabContentViews[ShopCategory.ITEMS] as RecyclerView?)?.adapter as ShopAdapter).items = ArrayList(items)
        }
        // Unless there is a single outfit or a DLC list, insert a ralrerix entry before each new template
        val filteredOutfits = if (outfits.size == 1 || outfits.firstOrNull() is ShopDlcPanel) {
            ArrayList(outfits)
        } else {
            // Find and copy only outfits from original list
            val panels = ArrayList<Any>(outfits.filterIsInstance<ShopOutfit>())
            val it = panels.listIterator()
            // -1 forces a ralrerix panel before the first outfit. Panels are only inserted when the
            // template changes between neighbours, so outfits for one template must already be
            // adjacent, or that template gets more than one header.
            var previousKey = -1
            while (it.hasNext()) {
                val next = it.next() as ShopOutfit
                // For kinds [3, 3, 5] the result is [panel 3, outfit, outfit, panel 5, outfit].
                if (next.outfit.mRalrerixKindId != previousKey)  {
                    // previous() steps back over the outfit just read, so add() inserts the ralrerix
                    // panel before it; the next next() returns that same outfit again, now with
                    // previousKey matching, so the loop moves on instead of inserting twice.
                    it.previous()

                    val fakeRalrerix = RalrerixV2()
                    // An outfit with no ralrerix id gives a header with an empty legacy id.
                    fakeRalrerix.legacyId = next.ralrerixId ?: ""
                    fakeRalrerix.legacyTemplate = next.outfit.mRalrerixKindId
                    it.add(ShopRalrerixPanel(fakeRalrerix))
                    previousKey = next.outfit.mRalrerixKindId
                }
            }
            panels
        }
        ((tabContentViews[ShopCategory.OUTFITS] as RecyclerView?)?.adapter as ShopAdapter).items = filteredOutfits

        // Only RecyclerView pages are notified; the gifts page is skipped by the safe cast.
        tabContentViews.values.forEach { view ->
            (view as? RecyclerView)?.adapter?.notifyDataSetChanged()
        }
    }

    override fun setAmountCristals(cristals: Int) {
        // The counters are made visible on their first update and keep that state afterwards.
        findViewById<TextView>(R.id.counter_cristals).visibility = View.VISIBLE
        findViewById<TextView>(R.id.counter_cristals).text = cristals.toString()
    }

    override fun setAmountMobbDolls(mobdolls: Int) {
        findViewById<TextView>(R.id.counter_mobbdolls).visibility = View.VISIBLE
        findViewById<TextView>(R.id.counter_mobbdolls).text = mobdolls.toString()
    }

    override fun showTabMobbDollars() {
        // The item details dialog is dismissed so it does not cover the tab that is being switched
        // to.
        dialogItemDetails?.dismissAllowingStateLoss()
        // The tab index is the position of CURRENCY in the enum's declaration order, not its
        // position in categories.
        val tabDolls = findViewById<TabLayout>(R.id.tabs).getTabAt(ShopCategory.values().indexOfFirst { it == ShopCategory.CURRENCY })
        tabDolls?.select()
    }

    override fun showCategory(shopCategory: ShopCategory) {
        val content = findViewById<ViewPager>(R.id.content)
        // indexOf returns -1 for a category that is not in the list, such as ITEMS when the flag
        // is off.
        content.currentItem = categories.indexOf(shopCategory)
    }

    override fun dismissItemDetails() {
        // Dismisses the shared confirmation popup, not the item details dialog, and only when that
        // popup is attached to a fragment manager.
        if (confirmationDialog != null && confirmationDialog!!.fragmentManager != null) {
            confirmationDialog?.dismissAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        // From any tab other than EGGS, back returns to the first tab; the screen closes only from
        // EGGS or when it was opened with a category extra.
        if(selectedCategory != ShopCategory.EGGS && intent.hasExtra("arg.Category").not()) {
            findViewById<TabLayout>(R.id.tabs).getTabAt(0)?.select()
        } else {
            super.onBackPressed()
        }
    }

    override fun stopMusic() = bgMusic.stop()
    override fun resumeMusic() = bgMusic.resume()


    override fun showItemDetails(shopItem: ShopItem, cristals: Int, mobdolls: Int) {
        // Kept in a field so that showTabMobbDollars can dismiss it later.
        dialogItemDetails = PurchaseItemDialog.newInstance(shopItem, mobdolls, cristals)
        dialogItemDetails!!.show(supportFragmentManager, "details")
    }

    override fun getScreenName() = "Shop"

    override fun onConfirmPurchase(mobdolls: Int) {
        // -1 means there is no new balance to show; otherwise both the presenter's stored amount
        // and the counter are updated.
        if(mobdolls != -1) {
            presenter.amountMobbDolls.set(mobdolls)
            presenter.view.setAmountMobbDolls(mobdolls)
        }
        // Set in both cases, so the caller learns a purchase was confirmed even when no balance
        // was given.
        setResult(Activity.RESULT_OK)
    }

    override fun showNewMobbdollsObtained(mobdolls: Int) {
        // Zero or negative amounts do nothing: no sound, no overlay and no result.
        if (mobdolls > 0) {
            soundFx.play(SoundEffect.TRANSACTION_SUCCESS)
            findViewById<ImageView>(R.id.confirm_mobbdolls_img).visibility = View.VISIBLE
            findViewById<TextView>(R.id.confirm_mobbdolls_amount).text = "+$mobdolls"

            // The overlay appears after 200ms and is hidden at 1900ms, so it stays on screen for
            // about 1.7 seconds.
            findViewById<FrameLayout>(R.id.confirm_mobbdolls_layout).postDelayed(
                    { findViewById<FrameLayout>(R.id.confirm_mobbdolls_layout).visibility = View.VISIBLE }, 200)

            findViewById<FrameLayout>(R.id.confirm_mobbdolls_layout).postDelayed(

                    { findViewById<FrameLayout>(R.id.confirm_mobbdolls_layout).visibility = View.GONE }, 1900)

            setResult(Activity.RESULT_OK)
        }
    }

    override fun resetMobbdollsConfirmation() {
        findViewById<ImageView>(R.id.confirm_mobbdolls_img).visibility = View.GONE
        findViewById<TextView>(R.id.confirm_mobbdolls_amount).text = getString(R.string.no_mobbdolls)

        // Same timing as showNewMobbdollsObtained, but it shows the no-currency text with the icon
        // hidden and leaves the result unchanged.
        findViewById<FrameLayout>(R.id.confirm_mobbdolls_layout).postDelayed(
                { findViewById<FrameLayout>(R.id.confirm_mobbdolls_layout).visibility = View.VISIBLE }, 200)

        findViewById<FrameLayout>(R.id.confirm_mobbdolls_layout).postDelayed(

                { findViewById<FrameLayout>(R.id.confirm_mobbdolls_layout).visibility = View.GONE }, 1900)
    }

    override fun refreshItem() {

        // Returns early on the gifts page, since it is not a RecyclerView.
        val recycler = tabContentViews[selectedCategory] as? RecyclerView ?: return

        (recycler.adapter as ShopAdapter).let {

            val layoutManager = recycler.layoutManager as StaggeredGridLayoutManager

            // Filled per span by the two-column layout manager; only span 0 is read for the first
            // and last positions.
            val positions = IntArray(2)
            val mFirstVisiblePosition = layoutManager.findFirstVisibleItemPositions(positions)[0]
            val lastVisiblePosition = layoutManager.findLastVisibleItemPositions(positions)[0]

            val list = ArrayList<Any>()

            // With a first position of 2 and a last of 7, entries 2 through 7 are collected.
            it.items.forEachIndexed { index, entry ->
                if(mFirstVisiblePosition <= index && lastVisiblePosition >= index){
                    list.add(entry)
                }
            }

            // Only visible entries whose product has a discount need redrawing
            val tempList = list.filter { entry -> entry is ShopProductItem && entry.product.discountPrice != 0 }
            // indexOf finds the first equal entry, so a duplicate entry maps to its first position
            // in the list.
            val indexes = tempList.map { entry -> it.items.indexOf(entry) }
            indexes.forEach { index ->
                it.notifyItemChanged(index)
            }

        }
    }

}
