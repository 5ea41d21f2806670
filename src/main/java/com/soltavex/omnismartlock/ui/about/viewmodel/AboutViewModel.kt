/*
 * Exposes the outcome of a version check as LiveData. It wraps either the returned VersionBean or
 * an error string resource id in a Result.
 */
package com.soltavex.omnismartlock.ui.about.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.soltavex.omnismartlock.data.AboutRepository
import com.soltavex.omnismartlock.data.OnResultListener
import com.soltavex.omnismartlock.data.Result
import com.soltavex.omnismartlock.network.bean.VersionBean

class AboutViewModel(private val repository: AboutRepository) : ViewModel() {

    private val _upgradeResult = MutableLiveData<Result<VersionBean>>()
    /**
     * The public property has the inferred type MutableLiveData and refers to the same object as
     * the backing field.
     */
    val upgradeResult = _upgradeResult

    fun checkVersion(code: Int, packName: String, type: Int) {
        repository.checkVersion(code, packName, type, object : OnResultListener<VersionBean> {
            override fun onSuccess(result: VersionBean) {
                // Setting value directly is allowed here because the repository calls back on the
                // main thread.
                _upgradeResult.value = Result(result)
            }

            override fun onError(errorId: Int, e: Throwable) {
                // Failure passes null as the data along with the error resource id.
                _upgradeResult.value = Result(null, errorId)
            }
        })
    }

}
