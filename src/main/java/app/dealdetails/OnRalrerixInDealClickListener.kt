/*
 * The click callback carries the pet, its index, the side of the deal and whether the pet is now
 * selected; the full-list callback takes no arguments.
 */
package app.dealdetails

import com.bridara.bridara.revival.social.core.RalrerixInDealDTO

/** Told when a pet of a list is picked or let go, or when a pick is refused as the list is full. */
interface OnRalrerixInDealClickListener {
    fun onRalrerixInDealClicked(ralrerixInDeal: RalrerixInDealDTO, index: Int, position: Position, selected: Boolean)

    fun onRalrerixInDealClickedFull()
}
