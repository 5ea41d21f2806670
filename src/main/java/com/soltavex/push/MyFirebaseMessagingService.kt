/*
 * Receives Firebase Cloud Messaging callbacks: each new push token is stored under "pushToken",
 * and each data message becomes a PushResult posted on the event bus inside CommonEvent 3.
 * Messages whose data map is empty are dropped.
 */
package com.soltavex.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.soltavex.omnismartcommon.event.CommonEvent
import com.soltavex.omnismartcommon.network.bean.PushResult
import com.soltavex.omnismartcommon.utils.LogUtils
import com.soltavex.omnismartcommon.utils.SpUtils
import com.soltavex.support.utils.Bus

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "MyFirebaseMessagingService"
    }

    override fun onNewToken(token: String) {
        SpUtils.putNotSp("pushToken", token)
        LogUtils.i(TAG, "onNewToken : 刷新了推送token : $token")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (remoteMessage.data.isNotEmpty()) {
            LogUtils.i(TAG, "onMessageReceived: 推送消息内容=" + remoteMessage.data)
            // Missing keys fall back to empty strings, so PushResult never receives null.
            val title = remoteMessage.data["title"] ?: ""
            val content = remoteMessage.data["content"] ?: ""
            val pushType = remoteMessage.data["pushType"] ?: ""

            postPushResult(title, content, pushType)
        }
    }

    /**
     *  通过事件总线发送推送内容，编号取当前时间毫秒数的后五位
     *  @param title 推送标题
     *  @param content 推送内容
     *  @param pushType 推送类型
     */
    private fun postPushResult(title: String, content: String, pushType: String) {
        val millis = System.currentTimeMillis().toString()
        // The id is the last five digits of the current millis. For example, 1700000012345 gives
        // "12345", then 12345. Ids therefore range from 0 to 99999, and they repeat every 100000
        // ms.
        val index = millis.substring(millis.length - 5, millis.length)
        val id = index.toInt()
        val pushResult = PushResult(title, content, pushType, id)
        Bus.post(CommonEvent(3, pushResult))
    }

}
