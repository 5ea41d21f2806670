package com.soltavex.omnismartcommon.utils

import android.app.Activity
import android.view.View
import java.util.Locale

object CommonUtils {

    /** Gives the view the status bar's height, so that the screen below it starts under the bar. */
    fun setStatusBarView(activity: Activity, view: View) {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        view.layoutParams.height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        view.requestLayout()
    }

    /** Dark status bar icons (for a light screen) when dark is true, light ones otherwise. */
    fun setAndroidNativeLightStatusBar(activity: Activity, dark: Boolean) {
        activity.window.decorView.systemUiVisibility =
            if (dark) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else View.SYSTEM_UI_FLAG_VISIBLE
    }

    /** The value with two decimals, such as "2.50". */
    fun doubleRetainTwo(value: Double): String = String.format(Locale.US, "%.2f", value)
}
