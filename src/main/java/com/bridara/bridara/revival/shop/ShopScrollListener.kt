/*
 * Sets the shop activity's scroll-direction flags at each scroll step, leaving both false for a
 * step with no vertical move, and asks the activity to refresh its items whenever the list comes
 * to rest.
 */
package com.bridara.bridara.revival.shop

import androidx.recyclerview.widget.RecyclerView

/** Tells the shop which way its list scrolls, and redraws the discounts shown once it rests. */
class ShopScrollListener(private val activity: NewShopActivity) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        activity.isScrollingDown = dy > 0
        activity.isScrollingUp = dy < 0
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            activity.refreshItem()
        }
    }
}
