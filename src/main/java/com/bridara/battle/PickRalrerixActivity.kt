/*
 * Lets the user pick one of their Bridara and returns its udid to the launching activity as an
 * activity result. A caller goes through start(), which passes a preselected list and a slot
 * index. onCreate loads the user's Bridara off the main thread, drops incubating and preselected
 * ones, stores the rest in allBridara and fills the adapter. onSearchEntered narrows the displayed
 * rows from allBridara. A tap finishes the activity with RESULT_OK, the udid and the index it was
 * given.
 */
package com.bridara.battle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import com.bridara.bridara.revival.sound.SoundEffect as SoundResource
import com.bridara.mobblescommon.UserService
import com.bridara.bridara.core.RalrerixState
import com.bridara.mobblescommon.core.RalrerixV2
import com.bridara.resources.R
import app.util.ViewUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Lists the user's non-incubating Bridara and returns the tapped one to the caller via the
 * activity result.
 */
class PickRalrerixActivity : PickActivity(), RalrerixPickedListener, KoinComponent {
    private val userService: UserService by inject()
    private val soundPlayer: SoundResourcePlayer by inject()

    /**
     * Full pickable list; it stays empty until the load completes, so a search entered earlier
     * shows no rows.
     */
    var allBridara = ArrayList<RalrerixV2>()
    override var title = "Pick your Bridara"
    private val selected = ArrayList<RalrerixV2>()

    override fun onSearchEntered(query: String) {
        super.onSearchEntered(query)

        // Case-insensitive substring match, because both sides are upper-cased: the query "ral"
        // matches the name "Ralrerix". A blank or whitespace-only query shows every pickable
        // Bridara.
        val entries = if (query.isNotBlank()) {
            allBridara.filter { it.name.uppercase().contains(query.uppercase()) }.toList().toCollection(ArrayList())
        } else {
            allBridara
        }

        // Copying gives the adapter its own list, so later reassignment or filtering of allBridara
        // does not change what it holds.
        adapter.setDisplayedItems(ArrayList(entries))
        adapter.notifyDataSetChanged()
    }

    override fun onRalrerixClicked(ralrerix: RalrerixV2) {
        val result = Intent()
        result.putExtra(EXTRA_BRIDARA_UDID, ralrerix.udid)
        // Echoes the index passed to start(), or 0 if the launching intent carried none.
        result.putExtra(EXTRA_INDEX, this.intent.getIntExtra(EXTRA_INDEX, 0))
        this.setResult(RESULT_OK, result)
        this.finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        ViewUtils.onBackNavigated(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter.registerFactory(RalrerixV2::class, R.layout.pick_ralrerix_item) { view: View -> RalrerixHolder(view, this) }

        // start() always supplies it; started by its intent alone, no pet is preselected.
        val preselectedBridara = intent.getParcelableArrayExtra(EXTRA_PRESELECTED_BRIDARA).orEmpty().map { it as RalrerixV2 }

        // fromCallable runs on the io scheduler wherever subscribeOn sits in the chain. The
        // filtered list reaches the consumer on the main thread, where the adapter and the
        // progress bar are touched.
        Observable.fromCallable { userService.getBridara() }
                .map(NonIncubatingFilter.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer<List<RalrerixV2>> {
                    // Only offer bridara that are not already preselected; the search looks in the same list.
                    allBridara = it.filter { _item -> preselectedBridara.none { m -> m.udid == _item.udid } }.toCollection(ArrayList())
                    adapter.setDisplayedItems(ArrayList(allBridara))
                    adapter.notifyDataSetChanged()
                    findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                }, ErrorPrinter.INSTANCE)
    }

    override fun onRalrerixWokenUpByEnergyDrink(ralrerix: RalrerixV2) {
        // Rows are redrawn because the woken Ralrerix's displayed state has changed.
        adapter.notifyDataSetChanged()
        soundPlayer.play(SoundResource.ENERGYDRINK_MENU)
    }

    private class NonIncubatingFilter : Function<List<RalrerixV2>, List<RalrerixV2>> {
        override fun apply(ralrerixList: List<RalrerixV2>): List<RalrerixV2> {
            // The state is the game's number (core.RalrerixState).
            return ralrerixList.filter { it.state != RalrerixState.INCUBATING }
        }

        companion object {
            val INSTANCE = NonIncubatingFilter()
        }
    }

    private class ErrorPrinter : Consumer<Throwable> {

        /**
         * Failures from loading or filtering end here and are only printed.
         */
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }

        companion object {
            val INSTANCE = ErrorPrinter()
        }

    }

    companion object {
        /**
         * Private, so only start() writes this key, and onCreate reads it back.
         */
        private val EXTRA_PRESELECTED_BRIDARA = "arg.PreselectedBridara"
        val EXTRA_INDEX = "arg.Index"
        val EXTRA_BRIDARA_UDID = "arg.Bridara.Udid"
        /**
         * Request code used by start(); the caller's onActivityResult receives it with the result.
         * Because it is a var, changing it affects every later launch.
         */
        var pickRequestCode = 1223

        /**
         * The picked udid and index come back through the given activity's onActivityResult.
         */
        fun start(activity: Activity, preselected: List<RalrerixV2>, index: Int) {
            val intent = Intent(activity, PickRalrerixActivity::class.java)

            intent.putExtra(EXTRA_PRESELECTED_BRIDARA, preselected.toTypedArray())
            intent.putExtra(EXTRA_INDEX, index)

            activity.startActivityForResult(intent, pickRequestCode)
        }

    }
}
