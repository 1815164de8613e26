/*
 * Shows a five-column grid of pedia entries and acts as the view half of a presenter pair.
 * onCreate builds the grid and asks the presenter to load, using a kind id from a deep link or 0.
 * The presenter answers through the overridden view methods to fill the grid, show completion,
 * loading, errors and per-row spinners, or to open details. Taps go through onClick to the
 * presenter unless setGridClickable(false) has blocked them; onResume lifts that block. onDestroy
 * disposes the presenter's subscriptions so no callback reaches a destroyed screen.
 */
package com.bridara.bridara.revival.pedia

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.bridara.bridara.R
import com.bridara.bridara.revival.BaseActivity
import com.bridara.mobblescommon.BasicAdapter
import com.bridara.mobblescommon.MobPediaDTO
import com.bridara.mobblescommon.RalrerixPediaInfoDTO
import common.extensions.dpToPx
import common.extensions.hideKeyboard
import common.extensions.setVisible
import kotlinx.android.synthetic.main.activity_ralrerix_pedia.*

class RalrerixPediaActivity : BaseActivity(), MobPediaView, RalrerixPediaClickListener {

    val presenter = MobPediaPresenterImpl(this)
    val mAdapter = BasicAdapter()

    override fun onClick(ralrerix: MobPediaDTO, view: View) {
        // Taps are dropped while the flag is false; the flag only returns to true through
        // setGridClickable, which onResume calls.
        if (!isGridClickable) return

        presenter.onRalrerixClicked(ralrerix)
    }

    lateinit var layoutManager: GridLayoutManager

    override fun getScreenName(): String? = "RalrerixPedia"

    override fun setCompletion(completion: Float) {
        // Completion is truncated, not rounded: 87.9 is shown as "87".
        toolbar.text = getString(R.string.this_pedia_is_currently_of_completed, completion.toInt().toString())
    }

    override fun setLoading(isLoading: Boolean) {
        loading.setVisible(isLoading)
    }

    override fun setBridara(bridara: List<MobPediaDTO>) {
        // The whole list is replaced and every row is redrawn, so each call must pass the full set
        // of entries.
        mAdapter.displayedItems.clear()
        mAdapter.displayedItems.addAll(bridara)
        mAdapter.notifyDataSetChanged()
    }

    private var isGridClickable = true

    override fun setGridClickable(gridClickable: Boolean) {
        this.isGridClickable = gridClickable
    }

    override fun showError(show: Boolean) {
        retry.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showErrorRalrerixInfo(callback: () -> Unit) {
        Snackbar.make(
            main_content,
            getString(R.string.failed_to_load_pedia),
            Snackbar.LENGTH_SHORT
        )
            .setAction(getString(R.string.retry)) { callback() }
            .show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        hideKeyboard()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The factory maps MobPediaDTO items to the item_ralrerix layout and hands each holder
        // this activity as its click listener.
        mAdapter.registerFactory(MobPediaDTO::class, R.layout.item_ralrerix) { view ->
            RalrerixPediaViewHolder(view, this@RalrerixPediaActivity)
        }

        // requestFeature must run before setContentView, or Android throws.
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        setContentView(R.layout.activity_ralrerix_pedia)

        // This span count of 5 must stay equal to the 5 columns given to the spacing decoration,
        // or gaps and columns drift apart.
        layoutManager = GridLayoutManager(this, 5)
        grid.layoutManager = layoutManager
        grid.adapter = mAdapter
        val spacingInPixels = 5.dpToPx()
        grid.addItemDecoration(GridSpacingItemDecoration(5, spacingInPixels, true))

        // Retry always reloads with kind id 0, even if the screen was opened with a deep-link id.
        retry.setOnClickListener { presenter.loadBridara(0) }

        // The kind id may come as the last path segment of a deep link
        val kindId = intent?.data?.pathSegments?.lastOrNull()?.toIntOrNull() ?: 0
        // A link ending in "/42" loads kind 42; a missing or non-numeric last segment loads 0.
        presenter.loadBridara(kindId)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.disposable.dispose()
    }

    override fun onResume() {
        super.onResume()
        setGridClickable(true)
    }

    override fun showDetails(ralrerix: RalrerixPediaInfoDTO) {

        // The cast assumes every displayed item is a MobPediaDTO.
        val index = mAdapter.displayedItems
            .map { it as MobPediaDTO }
            .indexOfFirst { it.kindId == ralrerix.kindId }
        // iconView is null when the matching row is not laid out, for example when it is scrolled
        // off screen.
        val iconView = layoutManager.findViewByPosition(index)?.findViewById<ImageView>(R.id.img_thumb)

        val intent = Intent(this, InfoActivity::class.java)
        intent.putExtra("ralrerix", ralrerix)
        // This extra carries the same transition name that the scene transition below uses.
        if(iconView != null) intent.putExtra("transition", ViewCompat.getTransitionName(iconView))

        // Animate the thumbnail into the details screen when it is visible
        val options = (
                if(iconView != null) {
                    val transitionName = ViewCompat.getTransitionName(iconView)!!
                    val options = ActivityOptions
                        .makeSceneTransitionAnimation(this, iconView, transitionName)
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        options.toBundle()
                    }
                    else {
                        null
                    }
                }
                else {
                    // With no visible icon, an empty Bundle is passed, so details open without a
                    // shared-element animation.
                    Bundle()
                }
                ) as Bundle

        ContextCompat.startActivity(this, intent, options)


    }

    override fun setRalrerixLoading(ralrerix: MobPediaDTO, showLoading: Boolean) {

        // The method looks up the row by kindId rather than by object identity, so a fresh copy of
        // the same entry still matches.
        val gridAdapter = grid.adapter as BasicAdapter

        // Items of other types never match; if the ralrerix is missing or its row is not laid out,
        // the method returns and nothing changes.
        val index = gridAdapter.displayedItems.indexOfFirst { (it as? MobPediaDTO ?: return@indexOfFirst false).kindId == ralrerix.kindId }
        val normalHolder = grid.findViewHolderForAdapterPosition(index) ?: return

        normalHolder.itemView ?: return
        val progress = normalHolder.itemView.findViewById<ProgressBar>(R.id.progress) ?: return
        // Only the on-screen holder is changed; nothing about the spinner is stored in the
        // adapter.
        progress.visibility = if(showLoading) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * The context must be an Activity, because the cast applies the slide-up enter and exit
         * animations to this launch.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, RalrerixPediaActivity::class.java))
            (context as Activity).overridePendingTransition(
                    R.anim.animate_slide_up_enter,
                    R.anim.animate_slide_up_exit
            )
        }
    }
}
