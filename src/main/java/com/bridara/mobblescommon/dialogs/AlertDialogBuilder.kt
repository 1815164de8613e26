package com.bridara.mobblescommon.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * An alert with a message and up to two buttons; without the back button it can only be closed
 * by its buttons.
 */
class AlertDialogBuilder(private val context: Context) {
    var title: String? = null
    private var message: String? = null
    var positiveButton: String? = null
    var positiveAction: () -> Unit = {}
    var negativeButton: String? = null
    var negativeAction: (() -> Unit)? = null
    var showBackButton = true

    fun message(text: String) {
        message = text
    }

    fun show(): AlertDialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButton) { _, _ -> positiveAction() }
            .apply { negativeButton?.let { setNegativeButton(it) { _, _ -> negativeAction?.invoke() } } }
            .setCancelable(showBackButton)
            .show()
}
