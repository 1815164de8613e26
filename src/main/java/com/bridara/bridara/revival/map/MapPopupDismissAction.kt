/*
 * Function object that dismisses the captured popup menu when invoked.
 */
package com.bridara.bridara.revival.map

import app.core.ui.screens.game.PopupMenu

public class MapPopupDismissAction(
    private val popup: PopupMenu
) : () -> Unit {

    override fun invoke() {
        popup.dismiss()
    }
}
