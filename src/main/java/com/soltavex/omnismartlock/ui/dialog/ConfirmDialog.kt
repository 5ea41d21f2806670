/*
 * Shows an AlertDialog with a message and OK and Cancel buttons, and reports the choice to a
 * listener. Call setMessage and setListener before show(), since onCreateDialog reads both fields
 * when it builds the dialog.
 */
package com.soltavex.omnismartlock.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** Asks a yes-or-no question and tells the listener the answer. */
class ConfirmDialog : DialogFragment() {

    interface OnDialogResultListener {
        fun onYes()
        fun onNo()
    }

    private var message = ""
    /**
     * With no listener set, either button just closes the dialog.
     */
    private var listener: OnDialogResultListener? = null

    fun setMessage(message: String) {
        this.message = message
    }

    fun setListener(listener: OnDialogResultListener) {
        this.listener = listener
    }

    fun show(manager: FragmentManager) = show(manager, "confirm")

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setMessage(message)
        .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onYes() }
        .setNegativeButton(android.R.string.cancel) { _, _ -> listener?.onNo() }
        .create()
}
