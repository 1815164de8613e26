/*
 * A click handler that hides the keyboard and passes the coupon field's text, untrimmed, to the
 * presenter, which refuses blank codes and trims all others.
 */
package com.bridara.bridara.revival.shop

import android.view.View
import android.widget.EditText
import com.bridara.bridara.R

/** The GIFTS tab's button: redeems the coupon typed above it. */
class ShopClickCoupon(private val activity: NewShopActivity, private val giftsView: View) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.hideKeyboard()
        activity.presenter.redeemCoupon(giftsView.findViewById<EditText>(R.id.coupon_code).text.toString())
    }
}
