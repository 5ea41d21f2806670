/*
 * Routes registration and posts to EventBus's default instance, so all callers share one bus.
 */
package com.soltavex.support.utils

import org.greenrobot.eventbus.EventBus

object Bus {
    fun register(subscriber: Any) = EventBus.getDefault().register(subscriber)

    fun unregister(subscriber: Any) = EventBus.getDefault().unregister(subscriber)

    fun post(event: Any) = EventBus.getDefault().post(event)
}
