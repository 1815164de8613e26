/*
 * Shows one friend's profile: a six-column grid of collection rows, a count, a percentage owned
 * and a member-since line. It also has a bottom bar that opens the trade screen and a toolbar
 * action that removes the friend. The Friend arrives as an intent extra, and onCreate builds the
 * grid before starting the presenter's load pipeline, whose handlers are built from the presenter.
 * setBridara must run before setBridaraCaught, because the percentage divides by the rows already
 * shown. Scrolling slides the bottom bar out or back in, guarded by two flags, and close returns
 * RESULT_OK to the caller.
 */
package com.bridara.bridara.revival.social.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.GridLayoutManager
import com.bridara.bridara.R
import com.bridara.bridara.revival.BaseActivity
import com.bridara.bridara.social.MultiTradeActivity as NewPostDealActivity
import com.bridara.bridara.revival.ui.GridSpacingItemDecoration
import app.core.MultiTypeAdapter as BasicAdapter
import app.core.DisposablePresenter
import app.core.FriendDeleteSubscribeHandler
import app.core.SchedulerTransformer
import com.bridara.mobblescommon.core.RalrerixV2
import com.bridara.mobblescommon.dialogs.AlertDialogBuilder
import com.bridara.mobblescommon.social.Friend
import common.util.ViewUtils
import kotlinx.android.synthetic.main.activity_new_friend_profile.*
import java.text.DecimalFormat

class NewFriendProfileActivity : BaseActivity(), FriendProfileView {

    // Consts
    private val actionDeleteId = 123

    /**
     * Built with this activity as its view; several places below cast it to
     * FriendProfilePresenterImpl, so any other FriendProfilePresenter implementation would throw
     * ClassCastException there.
     */
    private val presenter: FriendProfilePresenter = FriendProfilePresenterImpl(this)
    /**
     * True only while the hide animation runs, so further downward scroll events don't restart it.
     */
    var isScrollingDown: Boolean = false

    /**
     * setBridaraCaught casts every displayed item to OwnedRalrerix, so this adapter must hold only
     * that type.
     */
    var adapterRalrerix = BasicAdapter()

    lateinit var friend: Friend

    override fun getScreenName() = "FriendProfile"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_friend_profile)

        setSupportActionBar(findViewById(R.id.my_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Maps OwnedRalrerix items to the row layout and view holder; the grid uses no other item
        // type.
        adapterRalrerix.registerFactory(OwnedRalrerix::class, R.layout.view_row_pedia_item, { OwnedRalrerixViewHolder(it) })

        // Six columns; the spacing decoration below is given the same count, so change both
        // together.
        val layoutManager = GridLayoutManager(this, 6)
        val commonMargin = 2

        grid_bridara.layoutManager = layoutManager
        grid_bridara.adapter = adapterRalrerix
        grid_bridara.addItemDecoration(GridSpacingItemDecoration(6, ViewUtils.dpToPx(commonMargin), false))

        // Read under ARG_FRIEND, the same key start2 writes; everything below that uses friend
        // depends on this line running first.
        friend = intent.getParcelableExtra(ARG_FRIEND)
        supportActionBar?.title = friend.name

        val presenterImpl = presenter as FriendProfilePresenterImpl

        // The delete action later reads the name from friendUsername rather than from friend.
        presenterImpl.friendUsername = friend.name

        presenterImpl.view.setLoading(true)

        // Loads the collection, maps it through FriendBridaraLoader and flattens it with
        // FriendBridaraSuccessHandler, with errors not delayed (false) and no cap on concurrent
        // inner streams (Int.MAX_VALUE). The first subscriber receives each item and the second
        // any error.
        presenterImpl.pediaService
                .getBridara()
                .map(FriendBridaraLoader(presenterImpl))
                .flatMap(FriendBridaraSuccessHandler(presenterImpl), false, Int.MAX_VALUE)
                .compose(SchedulerTransformer<Any, Any>(presenterImpl))
                .subscribe(FriendBridaraErrorHandler(presenterImpl),
                        FriendBridaraErrorConsumer(presenterImpl))

        val bottomButton = findViewById<Button>(R.id.bottom_button)
        bottomButton.text = this.getString(R.string.message_name, friend.name)
        bottomButton.setOnClickListener {
            // Opens the trade screen with the second flag false; the gift button below passes
            // true.
            NewPostDealActivity.start(this, friend, false, false)
        }

        bottom_button_gift.setOnClickListener {
            NewPostDealActivity.start(this, friend, true, false)
        }

        // The difference is positive when scrolling down: scrollY 340 after 300 gives 40 and hides
        // the bar, 260 after 300 gives -40 and shows it, and zero does nothing.
        main_layout.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            val scrollDiff = scrollY - oldScrollY

            when {
                scrollDiff > 0 -> when {

                // User is scrolling down
                    isScrollingDown -> Unit
                    // Skip when the bar is already hidden, so a finished hide isn't repeated.
                    bottom_layout.visibility != View.VISIBLE -> Unit
                    else -> {
                        isScrollingDown = true
                        // Slides the bar down by its own height over 200 ms, then marks it GONE at
                        // the end.
                        bottom_layout.animate()
                                .setDuration(200)
                                .translationY(bottom_layout.height.toFloat())
                                .withEndAction {
                                    isScrollingDown = false
                                    bottom_layout.visibility = View.GONE
                                }
                                .start()
                    }
                }


            // User is scrolling up
                scrollDiff < 0 -> when {
                    // Only a fully hidden bar is brought back; during a running hide its
                    // visibility is still VISIBLE, so the hide finishes first.
                    bottom_layout.visibility != View.GONE -> Unit
                    else -> {

                        isScrollingUp = true
                        // Visibility must be restored before animating, or the slide back to
                        // translation 0 would not be visible.
                        bottom_layout.visibility = View.VISIBLE

                        bottom_layout.animate()
                                .setDuration(200)
                                .translationY(0f)
                                .withEndAction {
                                    isScrollingUp = false
                                }.start()

                    }
                }
            }
        }
    }

    var isScrollingUp: Boolean = false

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menu.add(0, actionDeleteId, 0, "Delete")
                .setIcon(R.drawable.ic_white_trash)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val consumed: Boolean = when (item.itemId) {
            actionDeleteId -> {
                AlertDialogBuilder(this).apply {
                    title = getString(R.string.friend_delete_confirm)
                    message = getString(R.string.friend_delete_msg, friend.name)
                    positiveText = getString(R.string.delete)
                    // Runs only on confirm, deleting by the username stored in onCreate and
                    // passing the outcome to presenter-built handlers.
                    positiveAction = {
                        val presenterImpl = presenter as FriendProfilePresenterImpl
                        presenterImpl.dealsRepository
                                .deleteFriend(presenterImpl.friendUsername)
                                .compose(FriendDeleteSubscribeHandler(presenterImpl))
                                .subscribe(FriendDeleteSuccessHandler(presenterImpl), FriendDeleteErrorHandler)
                    }
                    negativeText = getString(R.string.cancel)
                    negativeAction = { }
                }.show()

                true
            }
            else -> super.onOptionsItemSelected(item)
        }

        return consumed
    }

    /**
     * The cast requires the presenter to also implement DisposablePresenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        (presenter as DisposablePresenter).disposable.dispose()
    }


    /**
     * Finishes without setting a result, so unlike close the caller receives RESULT_CANCELED.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Spinner and content are always opposite: true shows loading and hides main_layout, false
     * does the reverse.
     */
    override fun setLoading(isLoading: Boolean) {
        loading.visibility = when (isLoading) {
            true -> View.VISIBLE
            false -> View.GONE
        }

        main_layout.visibility = when (isLoading) {
            true -> View.GONE
            false -> View.VISIBLE
        }
    }

    override fun setBridara(bridara: List<RalrerixV2>) {

        adapterRalrerix.setDisplayedItems(ViewUtils.toItemList(bridara.map { OwnedRalrerix(it, false) }))
    }

    override fun setNumberBridara(numberBridara: Int) {
        when {
            // One- or two-digit strings get size 30 and longer ones 25: 99 gets 30 and 100 gets
            // 25.
            numberBridara.toString().length < 3 -> number_bridara.setTextSize(30f)
            else -> number_bridara.setTextSize(25f)
        }
        number_bridara.setValue(numberBridara.toString())
    }

    override fun setBridaraCaught(kindIds: List<Int>) {

        // Percentage is owned kinds over displayed rows, so it needs setBridara to have run first.
        // With 40 rows and 10 kind ids it shows "25%". With no rows the division by zero gives NaN
        // or Infinity rather than throwing.
        val percentRalrerixCaught = kindIds.size.toDouble() * 100 / adapterRalrerix.getDisplayedItems().size
        // The pattern keeps at most one decimal, so 33.333 shows as "33.3" and 25.0 as "25".
        val df = DecimalFormat("##.#")
        percent_bridara.text = df.format(percentRalrerixCaught) + "%"

        // Each row's owned flag is recomputed, so a row whose kindId is not listed is reset to
        // false.
        adapterRalrerix.getDisplayedItems()
                .forEach {
                    val ownedRalrerix = it as OwnedRalrerix
                    ownedRalrerix.owned = ownedRalrerix.ralrerix.kindId in kindIds
                }

        // Full refresh, because any number of rows may have changed.
        adapterRalrerix.notifyDataSetChanged()
    }

    override fun setMemberSince(memberSince: String) {
        member_since.text = getString(R.string.member_since_, memberSince)
    }

    override fun setName(name: String) {
        // Sets the toolbar title directly, replacing the friend name set in onCreate.
        my_toolbar.title = name
    }

    override fun close() {
        // The activity that used start2 receives RESULT_OK together with the request code passed
        // there.
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object Companion {
        val ARG_FRIEND = "arg.Friend"

        /**
         * Starts the profile for a result, with the Friend as a parcelable extra under ARG_FRIEND
         * and request code 1339.
         */
        fun start2(activity: Activity, friend: Friend) {
            Intent(activity, NewFriendProfileActivity::class.java).apply {
                putExtra(ARG_FRIEND, friend)
            }.also {
                activity.startActivityForResult(it, 1339)
            }
        }
    }


}
