package com.soltavex.omnismartlock

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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

/** The rows that the list shows, laid out. */
fun rows(activity: Activity, listId: Int): List<View> {
    val list = activity.findViewById<RecyclerView>(listId)
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1000, 3000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** Each row's text in textId, "empty" for the empty view. */
fun titles(activity: Activity, listId: Int, textId: Int = R.id.item_title) =
    rows(activity, listId).map { it.findViewById<TextView>(textId)?.text?.toString() ?: "empty" }
