/*
 * Pages a fixed list of ready-made tab views, adding each to the pager when needed and removing it
 * when the pager drops it; the view itself serves as the page key. getPageTitle requires each
 * view's tag to be set to its ShopCategory beforehand, or the cast throws.
 */
package com.bridara.bridara.revival.shop

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bridara.bridara.revival.shop.core.ShopCategory

/** The shop's tabs: one view each, titled by the category in its tag. */
class ShopPagerAdapter(private val views: List<View>) : PagerAdapter() {

    override fun getCount() = views.size

    override fun isViewFromObject(view: View, page: Any) = view === page

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        container.removeView(page as View)
    }

    override fun getPageTitle(position: Int): CharSequence = (views[position].tag as ShopCategory).name
}
