/*
 * Downloads a url with OkHttp into the app's external Downloads directory and names the file after
 * the url's last path segment. The call is enqueued, so listener callbacks arrive on an OkHttp
 * background thread rather than the main thread. If a file with that name already has exactly the
 * length the server reports, it is reported finished without a new write. Otherwise it is
 * overwritten from the start while progress is reported for each chunk.
 */
package com.soltavex.omnismartlock.utils

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object DownloadUtils {

    fun downloadFile(context: Context, url: String?, listener: OnDownloadListener?) {
        // A null or empty url fails at once through onError, and no request is made.
        if (url == null || TextUtils.isEmpty(url)) {
            listener?.onError(NullPointerException("url == null"))
            return
        }
        val client = OkHttpClient()
        val request = Request.Builder().url(url).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener?.onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                val buffer = ByteArray(1024 * 2)
                var read = 0
                var currentLength = 0L
                var input: InputStream? = null
                var output: FileOutputStream? = null
                val savePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath
                Log.d("=====", "savePath: $savePath")
                try {
                    input = response.body?.byteStream()
                    // A non-2xx status is reported as an IOException carrying the HTTP code, and
                    // nothing is written.
                    if (!response.isSuccessful) {
                        listener?.onError(IOException("HTTP ${response.code}"))
                        return
                    }
                    // A missing body yields 0 here, which is rejected below before any file is
                    // opened.
                    val totalLength = response.body?.contentLength() ?: 0L
                    // file name is the last path segment of the url
                    val name = url.substring(url.lastIndexOf("/") + 1)
                    val file = File(savePath, name)
                    if (file.exists()) {
                        currentLength = file.length()
                    }
                    if (totalLength == 0L) {
                        listener?.onError(RuntimeException("total length = 0"))
                        return
                    }
                    // already fully downloaded
                    if (currentLength == totalLength) {
                        listener?.onFinish(file.absolutePath)
                        return
                    }
                    // The length is reset and the stream is opened without append, which truncates
                    // any partial file so counting starts again from byte 0.
                    currentLength = 0L
                    output = FileOutputStream(file)
                    while (true) {
                        read = input?.read(buffer) ?: break
                        if (read == -1) {
                            Log.d("=====", "下载成功: ${file.absolutePath}")
                            output.flush()
                            listener?.onFinish(file.absolutePath)
                            break
                        }
                        output.write(buffer, 0, read)
                        currentLength += read
                        // Float math avoids integer truncation: 512000 of 1024000 bytes gives 0.5
                        // * 100 = 50.
                        val progress = (currentLength * 1.0f / totalLength * 100).toInt()
                        Log.d("=====", "total: $totalLength, current: $currentLength, progress: $progress")
                        listener?.onProgress(Progress(currentLength, totalLength, progress))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    listener?.onError(e)
                } finally {
                    // Each stream is closed in its own try, so a failure closing input still lets
                    // output close.
                    try {
                        input?.close()
                    } catch (e: IOException) { }
                    try {
                        output?.close()
                    } catch (e: IOException) { }
                }
            }
        })
    }
}
