/*
 * Keeps the dialog's settings in mutable properties and builds a new AlertDialog from them at each
 * show(), so one builder can be changed and shown again. The second names only read and write the
 * first ones, so setting either name has the same effect.
 */
package com.bridara.mobblescommon.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * An alert with a title, a message and up to two buttons; without the back button (not
 * cancelable) it can only be closed by its buttons. The screens name some members two ways:
 * positiveText is positiveButton, negativeText negativeButton, positiveListener positiveAction,
 * cancelable showBackButton.
 */
class AlertDialogBuilder(private val context: Context) {
    var title: String? = null
    var message: String? = null
    var positiveButton: String? = null
    var positiveAction: () -> Unit = {}
    var negativeButton: String? = null
    var negativeAction: (() -> Unit)? = null
    var showBackButton = true

    var positiveText: String?
        get() = positiveButton
        set(value) { positiveButton = value }
    var negativeText: String?
        get() = negativeButton
        set(value) { negativeButton = value }
    var positiveListener: () -> Unit
        get() = positiveAction
        set(value) { positiveAction = value }
    var cancelable: Boolean
        get() = showBackButton
        set(value) { showBackButton = value }

    /**
     * This is the same as assigning message directly, and the last assignment wins.
     */
    fun message(text: String) {
        message = text
    }

    /**
     * The negative button is added only when negativeButton is not null. The positive button is
     * always set, but with a null text Android draws no positive button. Both actions run after
     * Android has already dismissed the dialog.
     */
    fun show(): AlertDialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButton) { _, _ -> positiveAction() }
            .apply { negativeButton?.let { setNegativeButton(it) { _, _ -> negativeAction?.invoke() } } }
            .setCancelable(showBackButton)
            .show()
}
