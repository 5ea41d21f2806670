/*
 * A fragment that shows a ProgressDialog with a chosen string while work runs.
 */
package com.soltavex.omnismartcommon.dialog

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.soltavex.omnismartlock.R

/** A waiting dialog with a message; dismiss() does nothing while it is not showing. */
class LoadingDialog : DialogFragment() {
    private var messageId = R.string.loading

    fun show(manager: FragmentManager, messageId: Int = R.string.loading) {
        this.messageId = messageId
        // showNow adds the fragment at once, so isAdded is true on the next call. A second show()
        // while the dialog is up only stores the new messageId, which the dialog already built
        // does not read.
        if (!isAdded) showNow(manager, "loading")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        ProgressDialog(requireContext()).apply { setMessage(getString(messageId)) }

    override fun dismiss() {
        if (isAdded) super.dismiss()
    }
}
