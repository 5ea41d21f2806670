// Stand-in for the lock and scooter and their Bluetooth SDK, which can't be had here: a plain
// simulated device per mac (Devices.inRange, which a test or a run fills) that keeps its lock,
// light, speed, mileage and power state, answers commands from that state on the main thread and
// reports its lock-state changes to the session's listener.
package com.soltavex.support.ble.rover

import android.os.Handler
import android.os.Looper
import com.soltavex.support.ble.protocol.bloom.model.BloomResult
import java.io.IOException

class Device(val typeKey: String) {
    var unlocked = false
    var light = false
    /** km/h × 10 */
    var speed = 0
    /** This ride's mileage, km × 100 */
    var singleRidingMileage = 0
    /** Battery, % */
    var power = 100
    internal var onLockState: ((Boolean) -> Unit)? = null

    /** Locks or unlocks the device, as a command or a hand on the lock does, and reports a change. */
    fun setLock(unlock: Boolean): Boolean {
        if (unlocked != unlock) {
            unlocked = unlock
            if (!unlock) speed = 0
            onLockState?.invoke(unlock)
        }
        return true
    }
}

object Devices {
    const val SCOOTER = "scooter"
    const val BLOOM = "bloom"
    const val BL = "bl"
    const val RFID = "rfid"
    val inRange = mutableMapOf<String, Device>()
}

class LockInfo(private val unlock: Boolean) {
    fun isUnlock() = unlock
}

class ScooterInfo(val singleRidingMileage: Int, val power: Int, val speed: Int)

class Command<T>(internal val run: (Device) -> T)

interface Callback<T> {
    fun onSuccess(result: T)
    fun onFailure(e: Throwable)
}

class Call<T>(private val mac: String, private val device: Device, private val command: Command<T>) {
    /** Sends the command; the answer comes on the main thread, a failure when the device has gone. */
    fun enqueue(callback: Callback<T>?) {
        Handler(Looper.getMainLooper()).post {
            if (Devices.inRange[mac] !== device) callback?.onFailure(IOException("$mac is gone"))
            else command.run(device).let { callback?.onSuccess(it) }
        }
    }
}

class Session(val mac: String, private val typeKey: String) {
    private var device: Device? = null

    /** CONNECTED, NOT_SUPPORTED for a type this SDK doesn't speak, or NOT_FOUND for a device out of range. */
    fun connect(): Int {
        if (typeKey !in setOf(Devices.SCOOTER, Devices.BLOOM, Devices.BL, Devices.RFID)) return NOT_SUPPORTED
        device = Devices.inRange[mac]?.takeIf { it.typeKey == typeKey } ?: return NOT_FOUND
        return CONNECTED
    }

    fun isConnect() = device != null && Devices.inRange[mac] === device

    fun <T> call(command: Command<T>) = Call(mac, device!!, command)

    /** Told true when the device is unlocked, false when it is locked. */
    fun setOnLockStateListener(listener: (Boolean) -> Unit) {
        device!!.onLockState = listener
    }

    companion object {
        const val CONNECTED = 0
        const val NOT_SUPPORTED = 1
        const val NOT_FOUND = 2
    }
}

class BloomCommand {
    fun unlock() = Command { BloomResult(it.setLock(true)) }
}

class BlCommand {
    fun unlock(id: Int, time: Long, zone: Int) = Command { it.setLock(true) }
    fun lockInfo() = Command { LockInfo(it.unlocked) }
}

class PersonalRFIDCommand {
    fun unlock(id: Int, card: Long, time: Long, zone: Int) = Command { it.setLock(true) }
    fun lockInfo() = Command { LockInfo(it.unlocked) }
}

class ScooterCommand {
    fun lockInfo() = Command { LockInfo(it.unlocked) }
    fun lock() = Command { it.setLock(false) }
    fun unlock() = Command { it.setLock(true) }
    fun openLight() = Command { it.light = true; true }
    fun closeLight() = Command { it.light = false; true }
    fun ridingInfo() = Command { ScooterInfo(it.singleRidingMileage, it.power, it.speed) }
}

object CommandManager {
    val bloomCommand = BloomCommand()
    val blCommand = BlCommand()
    val personalRFIDCommand = PersonalRFIDCommand()
    val scooterCommand = ScooterCommand()
}
