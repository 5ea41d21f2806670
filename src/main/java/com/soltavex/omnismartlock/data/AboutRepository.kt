/*
 * Asks the team API for version info on an IO thread, delivers it on the main thread, and turns
 * any failure into a string resource id for the listener.
 */
package com.soltavex.omnismartlock.data

import com.soltavex.omnismartcommon.network.MyObserver
import com.soltavex.omnismartlock.R
import com.soltavex.omnismartlock.network.RetrofitClient
import com.soltavex.omnismartlock.network.bean.VersionBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AboutRepository {

    fun checkVersion(code: Int, packName: String, type: Int, listener: OnResultListener<VersionBean>) {
        RetrofitClient.buildTeamApi()
            .getVersionInfo(code, packName, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MyObserver<VersionBean>() {
                override fun onSuccess(bean: VersionBean) {
                    listener.onSuccess(bean)
                }

                override fun onError(code: Int, e: Throwable) {
                    // Code 202 gets its own hint string, while any other code falls back to the
                    // generic failure string, and the throwable is passed on unchanged.
                    val resId = when (code) {
                        202 -> R.string.firmware_version_hint
                        else -> R.string.request_failed
                    }
                    listener.onError(resId, e)
                }
            })
    }

}
