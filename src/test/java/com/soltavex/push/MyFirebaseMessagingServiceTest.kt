/*
 * Runs MyFirebaseMessagingService under Robolectric. The test instance subscribes to the Bus to
 * collect the CommonEvents that incoming messages post, and it reads the stored push token back
 * from shared preferences.
 */
package com.soltavex.push

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.google.firebase.messaging.RemoteMessage
import com.soltavex.omnismartcommon.event.CommonEvent
import com.soltavex.omnismartcommon.network.bean.PushResult
import com.soltavex.support.utils.Bus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    private val events = mutableListOf<CommonEvent>()
    private val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)

    /**
     * EventBus's default posting mode delivers on the posting thread, so events is filled before
     * onMessageReceived returns and no wait is needed.
     */
    @Subscribe
    fun onEvent(event: CommonEvent) {
        events += event
    }

    @After
    fun tearDown() = Bus.unregister(this)

    @Test
    fun newTokenIsKept() {
        service.onNewToken("token-1")
        val sp = RuntimeEnvironment.getApplication().getSharedPreferences("not_clear", Context.MODE_PRIVATE)
        assertEquals("token-1", sp.getString("pushToken", null))
    }

    @Test
    fun messagePostsItsPushResultAndAnEmptyOnePostsNothing() {
        Bus.register(this)
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").build())
        assertTrue(events.isEmpty())
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").setData(mapOf("title" to "Lock", "content" to "Unlocked", "pushType" to "2")).build())
        val push = events.single().`object` as PushResult
        assertEquals(3, events.single().type)
        assertEquals(listOf("Lock", "Unlocked", "2"), listOf(push.title, push.content, push.pushType))
        // The id varies, so only its range is checked.
        assertTrue(push.id in 0..99999)
    }
}
