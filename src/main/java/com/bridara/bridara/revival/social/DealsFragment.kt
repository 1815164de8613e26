/*
 * Builds and shows a deals list from two sources: the user's own deals, fetched only when logged
 * in, and a page of public deals narrowed by the current filter. fetchItems runs an optional
 * first-time preload, then joins both pages into one list with section headers, a filter row, and
 * empty or no-result placeholders. Scrolling down loads further public pages through appendItems.
 * A one-second ticker repaints rows that are not yet accepted. Filter callbacks change mFilter in
 * place and then reload.
 */
package com.bridara.bridara.revival.social

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.bridara.bridara.R
import com.bridara.bridara.revival.social.dealdetails.DealDetailsActivity
import com.bridara.bridara.revival.social.postdeal.NewPostDealActivity
import app.core.http.FormBody
import app.module.common.EmptyStateHolder
import app.module.common.empty.EmptyStateItem
import app.module.social.DealsFilterHolder
import app.module.social.DealsRepositoryImpl
import app.module.social.FilterData
import app.module.social.FilterTagListener
import app.module.social.NoResultsHolder
import app.module.social.NoResultsItem
import app.module.social.OnDealClickListener
import app.module.social.PageLoadingRunnable
import app.module.social.items.DealRowHolderItem
import app.module.social.items.DealRowItem
import app.module.social.items.DealsHeaderItem
import app.dealdetails.DealsPage
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * Deals pages
 *
 */
class DealsFragment : SocialFragment(), FilterTagListener, KoinComponent {

    /**
     * Set from the own-deals page on every fetch; stays false when logged out, because the
     * placeholder page carries false.
     */
    private var mCanPostForFree = false
    /**
     * Only one ticker should run: startTimer disposes the old one before creating another, and
     * onDestroy disposes the last one.
     */
    var timeUpdater: Disposable? = null
    /**
     * Gates the fetchDeals preload so it runs only until one fetch has emitted; set in fetchItems'
     * final doOnNext.
     */
    var hasLoadedOnce = false
    private val ctx: Context by inject()
    /**
     * Created lazily by findCachedView and emptied in onDestroyView, so views from an old
     * hierarchy are not handed out.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Starts with the accept-only flag off and no kind ids; the list shows it as a filter row only
     * when either part is set.
     */
    private var mFilter = FilterData(false, ArrayList())

    /**
     * Registers the holders for the placeholder and filter item types at construction, before any
     * list is bound.
     */
    init {

        /*
        Needed adapter classes for deals page
         */
        adapter().register(EmptyStateItem::class,R.layout.item_deals_empty_state) { EmptyStateHolder(it) }
        adapter().register(FilterData::class,R.layout.item_deals_filter) { DealsFilterHolder(it, this) }
        adapter().register(NoResultsItem::class,R.layout.item_no_results) { NoResultsHolder(it, this) }

        this.addOnDealClickListener(object : OnDealClickListener{
            override fun onDealClicked(deal: DealRowItem) {
                // Rows with a negative id show a toast instead of opening the details screen.
                if (deal.id() < 0) {
                    Toast.makeText(context!!, ctx.getString(R.string.cant_view_feedback_id), Toast.LENGTH_SHORT).show()
                } else {
                    DealDetailsActivity.start(activity!!, deal)
                }
            }

        })
    }

    /**
     * Each tick walks the whole current item list and sends payload "0" for every DealRowItem not
     * accepted; with such rows at positions 2 and 5, each second makes two notifyItemChanged
     * calls.
     */
    private fun startTimer(dealsFragment: DealsFragment) {
        if (timeUpdater != null)
            timeUpdater!!.dispose()

        timeUpdater = Observable.interval(1, TimeUnit.SECONDS)
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    for ((i, item) in dealsFragment.adapter().items().withIndex()) {
                        if (item is DealRowItem) {
                            if (!item.isAccepted()) {
                                dealsFragment.adapter().notifyItemChanged(i, "0")
                            }
                        }
                    }
                }, {})

    }

    override fun fetchItems(): Observable<ArrayList<Any>> {
        // Kind ids from the session, handed to convertToPublic for every deal in this fetch.
        val ralrerixIds = sessionStore().bridara().map{ it.kindId }.toList()

        val dealsRepository = repository() as DealsRepositoryImpl
        // When logged out, an empty page stands in, so the concat below still yields two pages and
        // first()/last() keep their meaning.
        val myDeals = if (!dealsRepository.sessionStore().isLoggedIn) {
            Observable.just(DealsPage(arrayListOf(), arrayListOf(), 0, false, 0L))
        } else {
            val json = JsonObject()
            json.addProperty("udid", dealsRepository.sessionStore().udid)
            // Auth fields are added to the same JSON before it is serialized into the form field.
            dealsRepository.addAuthParams(json, false)

            // Form body with the request as a single "json-data" field
            val names = ArrayList<String>()
            val values = ArrayList<String>()
            names.add("json-data")
            values.add(json.toString())
            val formBody = FormBody(names, values)

            dealsRepository.apiService.getMyDeals(formBody)
                    .map {
                        return@map it
                    }
        }

        // Remember whether a deal can be posted for free
        val myDealsObservable = myDeals
                .doOnNext {
                    mCanPostForFree = it.canPostForFree
                }

        // Setup stream of actions
        val preActions = if (!hasLoadedOnce)
            (repository() as DealsRepositoryImpl).fetchDeals()
        else
            Completable.complete()

        // Always page 0 here; later pages come from appendItems.
        val dealsAction = (repository() as DealsRepositoryImpl).load(mFilter.onlyDealsAccept, mFilter.bridara.map { it.kindId() }, 0)

        // The preload must complete before either page is requested; concat keeps own deals first
        // and public deals last, and toList waits for both. An error in any step fails the whole
        // fetch.
        return preActions
                .andThen(Observable.concat(myDealsObservable,dealsAction))
                .toList()
                .toObservable()
                .map {
                    val retList = ArrayList<Any>()

                    // Save Filter Item if necessary
                    if (mFilter.bridara.isNotEmpty() || mFilter.onlyDealsAccept)
                        // Index 0 keeps the filter row above every header.
                        retList.add(0, mFilter) // Add to beginning

                    val myDealsPage = it.first()
                    val publicDealsPage = it.last()

                    val myAcceptedDealsList = myDealsPage.acceptedDeals

                    // Add header for your deals
                    if (myAcceptedDealsList.isNotEmpty()) {
                        retList.add(DealsHeaderItem(getString(R.string.deals_title_mine_accepted)))

                        retList.addAll(myAcceptedDealsList.map { it.convertToPublic(ralrerixIds, sessionStore()) }
                                .map {
                                    val r = DealRowHolderItem(it)
                                    r.flags.set(4)

                                    return@map r
                                })
                    }

                    val myOtherDealsList = myDealsPage.deals

                    // Add header for your populated deals
                    if (myOtherDealsList.isNotEmpty()) {
                        // The public header is added only together with this section, so without
                        // populated own deals the public rows appear with no header.
                        retList.add(DealsHeaderItem(getString(R.string.deals_title_mine)))

                        retList.addAll(myOtherDealsList.map { it.convertToPublic(ralrerixIds, sessionStore()) })

                        retList.add(DealsHeaderItem(getString(R.string.deals_title_public)))
                    }

                    // Add public deals
                    retList.addAll(publicDealsPage.deals.map { it.convertToPublic(ralrerixIds, sessionStore()) })

                    // Reached only with no filter set and no deals at all, since an active filter
                    // already put its row in the list.
                    if (retList.isEmpty()) {
                        retList.add(EmptyStateItem("No deal available at the moment"))
                    }

                    return@map retList
                }
                .map {
                    // When no entry is an accepted DealRowItem, a note is appended: the kind-id
                    // message if kind ids are filtered, otherwise the accept-only message if that
                    // flag is set. With no filter, nothing is added. This also runs when public
                    // deals exist but none are accepted.
                    if (it.filter { it is DealRowItem && it.isAccepted() }.isEmpty()) {
                        if (mFilter.bridara.isNotEmpty()) {
                            it.add(NoResultsItem(getString(R.string.deals_filter_no_result)))
                        }
                        else {
                            if (mFilter.onlyDealsAccept) {
                                it.add(NoResultsItem(getString(R.string.deals_filter_no_result_accept)))
                            }
                        }
                    }
                    return@map it
                }
                .doOnNext {
                    // Restarting the ticker makes it walk the new list; later reloads then skip
                    // the preload.
                    startTimer(this)
                    hasLoadedOnce = true
                }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the ticker from touching the adapter after the fragment is gone.
        timeUpdater?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView().addOnScrollListener(object : RecyclerView.OnScrollListener() {

            var firstVisibleItem = 0
            var visibleItemCount = 0
            var totalItemCount = 0


            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                recyclerView.apply {

                    val layoutManager = this.layoutManager as LinearLayoutManager
                    // Only downward scrolls can trigger paging.
                    if(dy > 0){

                        visibleItemCount = layoutManager.childCount
                        totalItemCount = layoutManager.itemCount
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                        // Example: 8 children visible from position 12 in a list of 20 gives 20 >=
                        // 20, so the next page is requested if canLoadMore allows.
                        if(this@DealsFragment.canLoadMore() && visibleItemCount+firstVisibleItem >= totalItemCount){
                            this@DealsFragment.setLoading(false)
                            this@DealsFragment.appendItems()
                        }

                    }
                }
            }

        })
    }

    fun appendItems(){
        // Check if it's an actual paging case.
        val ralrerixIds = sessionStore().bridara().map { it.kindId }.toList()
        // Counts every DealRowItem in the adapter, whatever its section. Example: 40 rows asks for
        // page 3; 35 rows returns early, because the last page was short; 0 rows asks for page 1.
        val dealsCount = adapter().items().filter{ it is DealRowItem }.size
        // Pages hold 20 deals
        if (dealsCount % 20 != 0) return

        (findCachedView(R.id.loading_more) as TextView).post(PageLoadingRunnable(this, true))

        // Dealing with filter
        val page = (dealsCount / 20) + 1
        // Uses the same filter as fetchItems, flattens the page into converted deals and hands
        // them over as one ArrayList.
        loadObservable((repository() as DealsRepositoryImpl).load(mFilter.onlyDealsAccept, mFilter.bridara.map { it.kindId() }, page)
                .flatMapIterable { it.deals }
                .map{ it.convertToPublic(ralrerixIds, sessionStore()) }
                .toList()
                .toObservable()
                .map { ArrayList(it) }
                .doOnNext {
                    // Hides the bottom loader and restarts the ticker so that appended rows are
                    // repainted too.
                    showBottomLoading( false)
                    startTimer(this)
                }
                ,true)
    }

    fun setFilterBridara(filter: FilterData) {
        // Only replaces the filter; nothing reloads until reloadItems or a fetch runs.
        mFilter = filter // Set new filter
    }

    /**
     * Returns the live instance, so changes made by the caller alter this fragment's filter.
     */
    fun getFilter() = mFilter

    override fun getNameStickButton() = ctx.getString(R.string.post_new_deal)

    /**
     * Clears the shared filter in place, then rebuilds the list.
     */
    override fun onClearFilters() {
        mFilter.bridara.clear()
        mFilter.onlyDealsAccept = false
        reloadItems()
    }

    override fun onOnlyDealsAcceptRemoved() {
        mFilter.onlyDealsAccept = false
        reloadItems()
    }

    override fun onRalrerixRemoved(ralrerixKindId: Int) {
        // The list is copied first because it is cleared before refilling. Every entry with that
        // kind id goes: [3, 5, 3] without 3 becomes [5].
        val previousBridara = mFilter.bridara.toMutableList()
        mFilter.bridara.clear() // Clear filter
        mFilter.bridara.addAll(previousBridara.filter { it.kindId() != ralrerixKindId })
        reloadItems()
    }

    override fun onClickStickyButton() {
        activity?.apply {
            // Passes the free-posting flag from the latest fetch.
            NewPostDealActivity.start(this, null, false, mCanPostForFree)
        }
    }

    /**
     * Posts the runnable to the loading view's queue instead of running it directly.
     */
    private fun showBottomLoading( show: Boolean) {
        (findCachedView(R.id.loading_more) as TextView).post(PageLoadingRunnable(this, show))
    }

    override fun findCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()

        var cachedView = viewCache!![id]
        if (cachedView == null) {
            // Returns null while no view exists, and caches nothing in that case.
            val view = this.view ?: return null
            cachedView = view.findViewById(id)
            viewCache!![id] = cachedView
        }

        return cachedView
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears after the hierarchy is torn down, so the next lookup searches the new view.
        clearViewCache()
    }

}
