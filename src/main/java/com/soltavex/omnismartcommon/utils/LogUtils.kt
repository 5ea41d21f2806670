/*
 * Writes an info-level message to Android's log under the given tag.
 */
package com.soltavex.omnismartcommon.utils

import android.util.Log

object LogUtils {
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
