package com.soltavex.omnismartlock

import android.os.Looper
import com.soltavex.omnismartlock.network.RetrofitClient
import com.soltavex.server.TeamServer
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

// One server on this machine for the whole run: under Robolectric's clock it can't shut down.
private val mockServer = MockWebServer().apply { start() }

/** Points the app at a new, empty server stand-in. */
fun newServer() = TeamServer().also {
    mockServer.dispatcher = it
    RetrofitClient.baseUrl = mockServer.url("/").toString()
}

/** Runs the main looper until the condition holds: answers from the server and other threads arrive there. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    assertTrue("timed out", condition())
}
