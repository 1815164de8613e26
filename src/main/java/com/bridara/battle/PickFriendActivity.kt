/*
 * Lets the user pick a friend as an opponent and returns the choice to the calling activity.
 * onCreate registers holders for friends and for an empty placeholder, then loads friends from the
 * injected FriendService and shows them sorted. Typing in the search field refilters the loaded
 * list. Callers start it through startPicker and receive the tapped friend as an activity result.
 */
package com.bridara.battle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import app.util.ViewUtils
import com.bridara.mobblescommon.social.EmptyFriendsItem
import com.bridara.mobblescommon.social.Friend
import com.bridara.mobblescommon.social.FriendHolder
import com.bridara.mobblescommon.social.FriendService
import com.bridara.mobblescommon.social.OnFriendClickListener
import com.bridara.ui.EmptyFriendsHolder
import com.bridara.ui.FriendComparator
import game.resources.Layout
import game.resources.ViewIds
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PickFriendActivity : PickActivity(), OnFriendClickListener, KoinComponent {
    private val friendService: FriendService by inject()
    private var allFriends: ArrayList<Friend> = ArrayList()
    override var title = "Pick your opponent"
    override fun onSearchEntered(query: String) {
        super.onSearchEntered(query)
        // This is a case-insensitive substring match: the query "ann" matches "Joanna" because
        // both are uppercased. A blank query restores allFriends in fetch order, not in sorted
        // order.
        if (query.isNotBlank()) {
            val filtered =
                allFriends.filter { it.name.uppercase().contains(query.uppercase()) }
            adapter.setDisplayedItems(ViewUtils.toArrayList(filtered))
        } else {
            adapter.setDisplayedItems(allFriends as ArrayList<Any>)
        }
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adapter.registerFactory(Friend::class, Layout.new_viewholder_friend) { it: View ->
            FriendHolder(
                it, this
            )
        }
        adapter.registerFactory(EmptyFriendsItem::class, Layout.friend_empty) { it: View ->
            EmptyFriendsHolder(
                it
            )
        }

        // subscribeOn runs the fetch on the io scheduler wherever it sits in the chain, while
        // observeOn delivers results on the main thread, where views may be touched.
        friendService.getFriends()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // The unsorted list is kept for searching, and an empty result shows a single
                // EmptyFriendsItem instead of a blank list.
                allFriends = ViewUtils.toArrayList(it)
                if (allFriends.isNotEmpty()) {
                    adapter.setDisplayedItems(ViewUtils.toArrayList(it.sortedWith(FriendComparator())))
                } else {
                    adapter.setDisplayedItems(arrayListOf(EmptyFriendsItem()))
                }
                adapter.notifyDataSetChanged()
                (findViewById<View>(ViewIds.loading) as ProgressBar).visibility = View.GONE
            }, {
                // On error only the stack trace is printed, and the loading spinner stays visible.
                it.printStackTrace()
            })
    }

    companion object {
        val extraFriendKey = "arg.Friend"
        var requestCode = 1224
        fun startPicker(activity: Activity) {
            val intent = Intent(activity, PickFriendActivity::class.java)
            // Callers match requestCode in onActivityResult and read the friend stored under
            // extraFriendKey.
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun onFriendClicked(friend: Friend) {
        val resultIntent = Intent()
        // FriendHolder calls this on a tap; the friend is sent back with RESULT_OK and the picker
        // closes.
        resultIntent.putExtra(extraFriendKey, friend)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun onClickSignup() {

    }
}
