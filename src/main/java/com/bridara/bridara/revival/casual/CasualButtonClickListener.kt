/*
 * Routes clicks on NewCasualActivity controls by the index fixed at construction, casting the
 * target and its presenter to NewCasualActivity and CasualPresenter on every click. Indices 0 to 2
 * forward to presenter handlers, 3 switches the size mode and 4 toggles the stats panel.
 */
package com.bridara.bridara.revival.casual

import android.view.View
import app.core.ui.screens.game.CasualPresenter
import app.core.ui.screens.game.CasualPresenter.SizeMode
import kotlinx.android.synthetic.main.activity_new_casual.*

class CasualButtonClickListener(
    private val index: Int,
    private val target: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(index) {
            0 -> with (target as NewCasualActivity) {
                (presenter as CasualPresenter).onButtonOne()
            }
            1 -> with (target as NewCasualActivity) {
                (presenter as CasualPresenter).onButtonTwo()
            }
            2 -> with (target as NewCasualActivity) {
                (presenter as CasualPresenter).onButtonThree()
            }
            3 -> with (target as NewCasualActivity) {
                with (presenter as CasualPresenter) {
                    // Each click flips the mode, so ABSOLUTE becomes PERCENTAGE and back. The new
                    // mode is applied before the panel is shown in PERCENTAGE mode or hidden in
                    // ABSOLUTE mode.
                    sizeMode = if (sizeMode == SizeMode.ABSOLUTE) SizeMode.PERCENTAGE else SizeMode.ABSOLUTE
                    statsController.applySizeMode(sizeMode, ralrerix)
                    if (sizeMode == SizeMode.PERCENTAGE) {
                        statsController.show(ralrerix)
                    } else {
                        statsController.hide()
                    }
                }
            }
            4 -> with (target as NewCasualActivity) {
                val statsView = layout_stats
                with (presenter as CasualPresenter) {
                    // The panel's current visibility picks the branch, so a panel that is
                    // invisible or gone gets shown.
                    if (statsView.visibility == View.VISIBLE) {
                        statsController.hide()
                    } else {
                        statsController.show(ralrerix)
                    }
                }
            }
            else -> throw NullPointerException()
        }
    }
}
