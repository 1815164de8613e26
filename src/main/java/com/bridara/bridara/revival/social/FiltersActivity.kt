/*
 * Lets the user pick a set of kinds and an accept-deals flag, then hands the edited FilterData
 * back to the caller as the activity result. onCreate takes the incoming FilterData or an empty
 * one, then loads the full kind list from MobPediaService. Each loaded entry becomes a
 * RalrerixFilter, marked selected when its kindId is already in the filter. Row toggles come back
 * through onRalrerixSelectionChanged, while the checkbox and Clear All edit the same shared filter
 * object. Apply returns that object.
 */
package com.bridara.bridara.revival.social

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridara.bridara.R
import com.bridara.bridara.revival.BaseActivity
import com.bridara.bridara.revival.ui.SpacingDecoration
import com.bridara.mobblescommon.MobPediaService
import app.core.MultiTypeAdapter
import app.core.PediaDto
import common.util.ViewUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.ArrayList

/**
 * Implementing RalrerixFilterListener lets each RalrerixViewHolder, which is built with this
 * activity, report row toggles to onRalrerixSelectionChanged.
 */
class FiltersActivity : BaseActivity(), KoinComponent, RalrerixFilterListener {

    private val mobbledpediaService: MobPediaService by inject()

    /**
     * Assigned in onCreate before any listener is attached, and mutated in place by the checkbox,
     * row toggles and Clear All.
     */
    lateinit var filter: FilterData
    /**
     * Holds the catalogue subscription so onDestroy can drop it and no result reaches the adapter
     * after the activity is gone.
     */
    val disposables = CompositeDisposable()

    override fun getScreenName(): String {
        return "Filters"
    }

    companion object {

        const val ARG_FILTER = "arg.filter"

        /**
         * A null filter leaves the extra out, so onCreate falls back to an empty selection with
         * acceptDeals false.
         */
        fun createIntent(context: Context, filter: FilterData?): Intent {
            return Intent(context, FiltersActivity::class.java).apply {
                filter?.let {
                    putExtra(ARG_FILTER, it)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filters)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = "Filters"
            setDisplayHomeAsUpEnabled(true)
        }

        if (intent.getParcelableExtra<Parcelable>(ARG_FILTER) != null) {
            this.filter = intent.getParcelableExtra<FilterData>(ARG_FILTER)
        } else {
            this.filter = FilterData(acceptDeals = false, bridara = ArrayList())
        }

        // Shows Clear All only when the incoming filter already has kinds selected.
        showClearAllButton(!this.filter.bridara.isEmpty())

        // Get UI object references
        val recycleView = findViewById<RecyclerView>(R.id.grid)
        val columnCount = 4
        recycleView.layoutManager = GridLayoutManager(MainActivity@ this, columnCount)
        val typeAdapter = MultiTypeAdapter()

        // A zero change duration makes the notifyItemChanged calls from Clear All redraw rows
        // without a cross-fade.
        findViewById<RecyclerView>(R.id.grid).itemAnimator?.changeDuration = 0
        findViewById<RecyclerView>(R.id.grid).setHasFixedSize(true)

        // Wire up view holders
        typeAdapter.registerFactory(RalrerixFilter::class, R.layout.list_item_mobbledex) { RalrerixViewHolder(it, MainActivity@ this) }
        recycleView.adapter = typeAdapter

        // Spacing
        val spacing = ViewUtils.dpToPx(10)
        recycleView.addItemDecoration(SpacingDecoration(spacing))

        // Hides the content and blocks Apply until the catalogue arrives.
        setLoading(true)

        // The fetch runs on the io scheduler and its result is delivered on the main thread
        // because the callbacks touch the adapter and views. For example, if the filter holds
        // kindIds 3 and 7, those two rows start selected. On error the stack trace is printed and
        // the activity finishes without setting a result.
        disposables.add(mobbledpediaService.getBridara()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer<List<PediaDto>> { bridara ->
                    typeAdapter.displayedItems = ViewUtils.toItemList(bridara.map { ralrerix ->
                        RalrerixFilter(
                                kindId = ralrerix.kindId,
                                name = ralrerix.name,
                                isSelected = this.filter.bridara.find { it.kindId == ralrerix.kindId } != null
                        )
                    })
                    typeAdapter.notifyDataSetChanged()
                    setLoading(false)
                }, Consumer<Throwable> { throwable ->
                    throwable.printStackTrace()
                    finish()
                } ))

        // ACCEPT DEALS
        findViewById<CheckBox>(R.id.checkbox_deals_accept).setOnCheckedChangeListener { _, isChecked -> this.filter.acceptDeals = isChecked }
        // The listener is attached first, so this assignment also writes the stored value back
        // into the filter unchanged.
        findViewById<CheckBox>(R.id.checkbox_deals_accept).isChecked = this.filter.acceptDeals

        // APPLY BUTTON
        findViewById<Button>(R.id.button_apply).setOnClickListener {
            // The result uses the key "filter", not ARG_FILTER, so callers must read that key.
            setResult(Activity.RESULT_OK, Intent().putExtra("filter", this.filter))
            finish()
        }

        // CLEAR ALL
        findViewById<TextView>(R.id.clear_all).setOnClickListener {
            // Collects the adapter positions of rows whose kind is currently in the filter, so
            // that only those rows are refreshed later.
            val changedIndexes = ArrayList<Int>()
            typeAdapter.displayedItems.forEachIndexed { i, item ->
                val ralrerix = item as RalrerixFilter
                val filterRalrerix = this.filter.bridara.find { it.kindId == ralrerix.kindId }
                if (filterRalrerix != null) {
                    changedIndexes.add(i)
                }
            }

            // Clear indexes before emptying the filter: matching against filter.bridara only works
            // while it still holds the old selection, so this order matters.
            this.filter.bridara.clear()

            // Every row is reset, but only the positions collected above are notified, because the
            // other rows were already unselected.
            typeAdapter.displayedItems.forEach { i ->
                (i as RalrerixFilter).isSelected = false
            }

            changedIndexes.forEach { index ->
                typeAdapter.notifyItemChanged(index)
            }

            showClearAllButton(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Disposes a load that may still be pending.
        disposables.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Routes the toolbar up arrow through the back path, so leaving this way skips the
                // Apply result.
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onRalrerixSelectionChanged(ralrerix: RalrerixFilter) {
        if (ralrerix.isSelected) {
            this.filter.bridara.add(ralrerix)
        } else {
            // Removal uses equals on RalrerixFilter, which compares kinds, so the entry of the same
            // kind is dropped even when it came in with the filter as another object.
            this.filter.bridara.remove(ralrerix)
        }
        // Keeps Clear All visible only while at least one kind remains selected.
        showClearAllButton(this.filter.bridara.count() > 0)
    }

    private fun showClearAllButton(show: Boolean) {
        // INVISIBLE rather than GONE keeps the view's space in the layout.
        findViewById<TextView>(R.id.clear_all).visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    private fun setLoading(isLoading: Boolean) {
        findViewById<ProgressBar>(R.id.loading).visibility = if (isLoading) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.main_layout).visibility = if (isLoading) View.GONE else View.VISIBLE
        // Turning off clickability blocks Apply while the list is loading.
        findViewById<Button>(R.id.button_apply).isClickable = !isLoading
    }
}
