/*
 * Gives the singletons the application context before any screen runs, since SpUtils and
 * RideLocationUtils hold it in lateinit fields that throw if read unset.
 */
package com.soltavex.omnismartlock

import android.app.Application
import com.soltavex.map.utils.RideLocationUtils
import com.soltavex.omnismartcommon.utils.SpUtils
import com.soltavex.support.utils.Kit

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Kit.context = this
        SpUtils.context = this
        RideLocationUtils.context = this
    }
}
