package com.soltavex.omnismartlock.data

import androidx.lifecycle.MutableLiveData

/** Either the answer or the id of the string that tells the error. */
data class Result<T>(val success: T? = null, val error: Int? = null)

/** A listener that puts the answer, or the error, into the LiveData. */
fun <T> resultListener(live: MutableLiveData<Result<T>>) = object : OnResultListener<T> {
    override fun onSuccess(result: T) {
        live.value = Result(result)
    }

    override fun onError(errorId: Int, e: Throwable) {
        live.value = Result(null, errorId)
    }
}
