/*
 * Checks whether GPS location is on. When it is off, it offers to open the system's location
 * settings.
 */
package com.soltavex.omnismartcommon.utils

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import androidx.fragment.app.FragmentManager
import com.soltavex.omnismartlock.R
import com.soltavex.omnismartlock.ui.dialog.ConfirmDialog

object OpenLocationUtils {

    /** True when location is on; else asks the user to turn it on and answers false. */
    fun isOpenLocation(context: Context, fragmentManager: FragmentManager): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider counts; with it off the answer is false whatever else is enabled.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) return true
        ConfirmDialog().apply {
            setMessage(context.getString(R.string.open_location))
            setListener(object : ConfirmDialog.OnDialogResultListener {
                override fun onYes() = context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))

                override fun onNo() {}
            })
        }.show(fragmentManager)
        // false comes back at once, without waiting for the dialog, so a caller that wants to go
        // on has to check again after the user returns from settings.
        return false
    }
}
