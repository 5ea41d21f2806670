/*
 * Keeps one Session per mac and reports connection progress on the Bus as DeviceEvents. Once a
 * device is connected, its session's lock-state reports start or stop the phone's GPS ride
 * tracking for that mac. They are also passed on to the screens as CommonEvents chosen by typeKey.
 */
package com.soltavex.omnismartcommon.utils.manager

import com.soltavex.map.utils.RideLocationUtils
import com.soltavex.omnismartcommon.event.CommonEvent
import com.soltavex.omnismartcommon.event.DeviceEvent
import com.soltavex.support.ble.protocol.bloom.model.BloomResult
import com.soltavex.support.ble.rover.Devices
import com.soltavex.support.ble.rover.Session
import com.soltavex.support.utils.Bus

/**
 * The devices' sessions by mac. Connecting posts DeviceEvents; a device's lock-state reports start
 * and stop its ride and reach the screens as CommonEvent 1, 4 or 5.
 */
object DeviceManager {
    private val sessions = mutableMapOf<String, Session>()

    fun getSession(mac: String) = sessions[mac]

    fun connect(mac: String, typeKey: String) {
        Bus.post(DeviceEvent(mac, 2))
        val session = Session(mac, typeKey)
        // A connect that answers NOT_SUPPORTED or NOT_FOUND posts status 4 or 7 and keeps no
        // session. Any other result is stored and posts 3, then 6.
        when (session.connect()) {
            Session.NOT_SUPPORTED -> Bus.post(DeviceEvent(mac, 4))
            Session.NOT_FOUND -> Bus.post(DeviceEvent(mac, 7))
            else -> {
                sessions[mac] = session
                session.setOnLockStateListener { unlock -> onLockState(mac, typeKey, unlock) }
                Bus.post(DeviceEvent(mac, 3))
                Bus.post(DeviceEvent(mac, 6))
            }
        }
    }

    private fun onLockState(mac: String, typeKey: String, unlock: Boolean) {
        if (unlock) RideLocationUtils.start(mac) else RideLocationUtils.stop(mac)
        // Any typeKey other than these three posts no CommonEvent, though the ride still starts or
        // stops above.
        when (typeKey) {
            Devices.BLOOM -> Bus.post(CommonEvent(1, BloomResult(unlock)))
            Devices.BL -> Bus.post(CommonEvent(4, unlock))
            Devices.RFID -> Bus.post(CommonEvent(5, unlock))
        }
    }
}
