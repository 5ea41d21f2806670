/*
 * Shows short string-resource toasts; context is lateinit and must be set before either call.
 */
package com.soltavex.support.utils

import android.content.Context
import android.widget.Toast

object Kit {
    lateinit var context: Context

    fun showErrorToast(resId: Int) = Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()

    fun showSuccessToast(resId: Int) = Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
}
