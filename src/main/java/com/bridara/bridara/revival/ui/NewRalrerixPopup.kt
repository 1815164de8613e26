/*
 * Shows a message dialog whose text and spinner come from the arguments set by newInstance, so
 * both survive the fragment being recreated.
 */
package com.bridara.bridara.revival.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.bridara.bridara.R

/** A message popup of the newer screens; with loading, a spinner beside the message (something is under way). */
class NewRalrerixPopup : DialogFragment() {

    companion object {
        fun newInstance(message: String, loading: Boolean) = NewRalrerixPopup().apply {
            arguments = Bundle().apply {
                putString("message", message)
                putBoolean("loading", loading)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(requireContext(), R.layout.popup_new_ralrerix_message, null)
        view.findViewById<TextView>(R.id.message).text = requireArguments().getString("message")
        // GONE, not INVISIBLE, so the message takes the spinner's room.
        view.findViewById<ProgressBar>(R.id.loading).visibility = if (requireArguments().getBoolean("loading")) View.VISIBLE else View.GONE
        // A tap on the content closes it only while isCancelable, and dismissAllowingStateLoss
        // does not throw after the state is saved.
        view.setOnClickListener { if (isCancelable) dismissAllowingStateLoss() }
        return AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).setView(view).create()
    }
}
