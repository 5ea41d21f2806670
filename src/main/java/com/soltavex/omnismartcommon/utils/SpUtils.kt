package com.soltavex.omnismartcommon.utils

import android.content.Context

/**
 * putNotSp keeps values in a file of their own ("not_clear") that a sign-out does not empty.
 */
object SpUtils {
    lateinit var context: Context

    fun putNotSp(key: String, value: String) {
        context.getSharedPreferences("not_clear", Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }
}
