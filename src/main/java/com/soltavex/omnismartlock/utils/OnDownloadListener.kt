/*
 * Callbacks DownloadUtils uses to report a saved path, progress or a failure.
 */
package com.soltavex.omnismartlock.utils

interface OnDownloadListener {
    fun onFinish(path: String)
    fun onProgress(progress: Progress)
    fun onError(error: Throwable)
}
