/*
 * Tests the update check and the file download against the in-memory server that newServer
 * installs, as well as against ports that refuse or servers that misbehave. Answers arrive through
 * the view model's LiveData or the download listener, so tests poll with waitFor until one is
 * there.
 */
package com.soltavex.omnismartlock

import android.os.Environment
import com.soltavex.omnismartlock.data.AboutRepository
import com.soltavex.omnismartlock.network.RetrofitClient
import com.soltavex.omnismartlock.network.bean.VersionBean
import com.soltavex.omnismartlock.ui.about.viewmodel.AboutViewModel
import com.soltavex.omnismartlock.utils.DownloadUtils
import com.soltavex.omnismartlock.utils.OnDownloadListener
import com.soltavex.omnismartlock.utils.Progress
import java.io.File
import java.io.IOException
import java.net.ServerSocket
import kotlin.concurrent.thread
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AboutAndDownloadTest {
    private val server = newServer()
    /**
     * Read after newServer has pointed RetrofitClient at the mock server, so version URLs lead to
     * its files.
     */
    private val url = RetrofitClient.baseUrl

    /**
     * Beans differ only by code, so equality shows which version came back.
     */
    private fun version(code: Int) = VersionBean(1, "lock", "fixes", 0, code, 0, "${url}files/lock.apk", code, "3.$code")

    private fun checkVersion(code: Int) = AboutViewModel(AboutRepository()).run {
        checkVersion(code, "com.soltavex.omnismartlock", 1)
        waitFor { upgradeResult.value != null }
        upgradeResult.value!!
    }

    @Test
    fun versionCheckAnswersTheNewestNewerVersionElseItsErrors() {
        server.versions["com.soltavex.omnismartlock"] = mutableListOf(version(72), version(75), version(74))
        // With 72, 75 and 74 listed and 73 installed, 75 and 74 are newer, and 75 wins although it
        // is not last.
        assertEquals(version(75), checkVersion(73).success)
        assertEquals(R.string.firmware_version_hint, checkVersion(75).error)
        // The port is free once the socket closes, so nothing listens there and the request fails.
        RetrofitClient.baseUrl = ServerSocket(0).use { "http://localhost:${it.localPort}/" }
        assertEquals(R.string.request_failed, checkVersion(73).error)
    }

    @Test
    fun downloadSavesTheFileAndReportsProgressThenFinish() {
        val bytes = ByteArray(5000) { it.toByte() }
        server.files["lock.apk"] = bytes
        val reports = mutableListOf<Progress>()
        var saved: String? = null
        DownloadUtils.downloadFile(RuntimeEnvironment.getApplication(), version(75).url, object : OnDownloadListener {
            override fun onFinish(path: String) { saved = path }
            override fun onProgress(progress: Progress) { reports.add(progress) }
            override fun onError(error: Throwable) {}
        })
        waitFor { saved != null }
        assertArrayEquals(bytes, File(saved!!).readBytes())
        assertEquals(Environment.DIRECTORY_DOWNLOADS, File(saved!!).parentFile!!.name)
        // currentLength is cumulative, and the last report is 100 percent at 5000 of 5000 bytes.
        assertEquals(listOf(2048L, 4096L, 5000L), reports.map { it.currentLength })
        assertEquals(Progress(5000, 5000, 100), reports.last())
    }

    private fun downloadError(url: String): Throwable? {
        var failure: Throwable? = null
        DownloadUtils.downloadFile(RuntimeEnvironment.getApplication(), url, object : OnDownloadListener {
            override fun onFinish(path: String) { failure = AssertionError("finished: $path") }
            override fun onProgress(progress: Progress) {}
            override fun onError(error: Throwable) { failure = error }
        })
        // An empty URL must fail before downloadFile returns, since no wait follows; the other
        // URLs fail later and are waited for.
        if (url.isNotEmpty()) waitFor { failure != null }
        return failure
    }

    @Test
    fun emptyUrlMissingFileAndDroppedConnectionAreErrors() {
        assertEquals("url == null", downloadError("")?.message)

        // After a 404, no file of that name may be left in the downloads folder.
        assertEquals("HTTP 404", downloadError(serveOnce("404 Not Found\r\nContent-Length: 9\r\n\r\nnot found", "gone.apk"))?.message)
        val downloads = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        assertFalse(File(downloads, "gone.apk").exists())
        // The headers promise 5000 bytes, but only 3 arrive before the hang-up, so the read fails.
        assertTrue(downloadError(serveOnce("200 OK\r\nContent-Length: 5000\r\n\r\nabc", "cut.apk")) is IOException)
    }

    /** A server on this machine that answers one request with the raw status line, headers and body, then hangs up. */
    private fun serveOnce(response: String, name: String): String {
        // Port 0 lets the system pick a free port.
        val socket = ServerSocket(0)
        // The request is never read; closing the accepted socket and then the server socket ends
        // the connection right after the write.
        thread { socket.use { s -> s.accept().use { it.getOutputStream().write("HTTP/1.1 $response".toByteArray()) } } }
        return "http://localhost:${socket.localPort}/$name"
    }
}
