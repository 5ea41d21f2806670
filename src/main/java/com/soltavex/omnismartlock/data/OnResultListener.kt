/*
 * Callback for a request: its data, or an error string id with the cause.
 */
package com.soltavex.omnismartlock.data

interface OnResultListener<T> {
    fun onSuccess(result: T)
    fun onError(errorId: Int, e: Throwable)
}
