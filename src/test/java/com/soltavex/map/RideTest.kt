/*
 * Drives RideActivity under Robolectric against fake ride devices. Each test puts a Device into
 * Devices.inRange and may connect it through DeviceManager. It then opens the screen from the
 * intent that RideActivity.start queued, taps views, and checks the device flags, icons and texts.
 * Time is the main looper's clock, so tick moves the ride timer, and GPS fixes come from the
 * shadowed LocationManager.
 */
package com.soltavex.map

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.soltavex.omnismartcommon.utils.manager.DeviceManager
import com.soltavex.omnismartlock.newServer
import com.soltavex.omnismartlock.titles
import com.soltavex.omnismartlock.waitFor
import com.soltavex.server.TeamServer
import com.soltavex.support.ble.rover.Device
import com.soltavex.support.ble.rover.Devices
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RideTest {
    private val app = RuntimeEnvironment.getApplication()
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val looper = shadowOf(Looper.getMainLooper())
    /**
     * Fine location is granted and the GPS provider enabled before any test, so taps pass the
     * screen's location check unless a test turns the provider off.
     */
    private val gps = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).apply {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    /**
     * Replaces any earlier Device for that mac in Devices.inRange; with connect = false,
     * DeviceManager is left untouched.
     */
    private fun device(mac: String, typeKey: String, connect: Boolean = true) = Device(typeKey).also {
        Devices.inRange[mac] = it
        if (connect) DeviceManager.connect(mac, typeKey)
    }

    private val opened = mutableListOf<ActivityController<RideActivity>>()

    /**
     * nextStartedActivity takes the intent that start() queued, and setup runs create, start and
     * resume; the idle then runs work the screen posted while starting.
     */
    private fun open(mac: String, lockType: Int, typeKey: String, imei: Long = 1): RideActivity {
        RideActivity.start(host, mac, lockType, typeKey, imei)
        val controller = Robolectric.buildActivity(RideActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        opened += controller
        looper.idle()
        return controller.get()
    }

    /** Closes the ride screens, so that they leave the Bus. */
    @After
    fun close() {
        opened.forEach { it.pause().stop().destroy() }
        // Clearing keeps a screen from being destroyed twice when a test has already called close
        // itself.
        opened.clear()
    }

    private fun RideActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        looper.idle()
    }

    private fun RideActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The resource id that the ImageView's drawable was built from, for comparing against
     * R.drawable ids.
     */
    private fun RideActivity.icon(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    /**
     * Advances the looper clock one second and runs the messages that became due.
     */
    private fun tick() = looper.idleFor(Duration.ofSeconds(1))

    /**
     * Longitude stays at 121.0, so only latitude moves the rider; each fix carries the current
     * wall-clock and elapsed times.
     */
    private fun fix(latitude: Double, speed: Float) {
        gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            longitude = 121.0
            this.speed = speed
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        looper.idle()
    }

    @Test
    fun scooterUnlocksRidesWithItsStatsAndLightThenLocksAndResets() {
        // The screen is expected to show 1234 as 12.34 and a speed of 253 as 25.
        val scooter = device("SC:01", Devices.SCOOTER).apply { singleRidingMileage = 1234; power = 80; speed = 253 }
        val ride = open("SC:01", 2, Devices.SCOOTER)
        assertEquals(R.drawable.ride_scooter_close, ride.icon(R.id.ride_scooter_switch_img))

        ride.tap(R.id.ride_scooter_switch_img)
        assertTrue(scooter.unlocked)
        assertEquals(R.drawable.ride_scooter_open, ride.icon(R.id.ride_scooter_switch_img))
        // The clock reads one second as soon as the ride starts, before any tick.
        assertEquals("00:00:01", ride.text(R.id.ride_time_tv))
        assertEquals(listOf("12.34", "80", "25"), listOf(R.id.ride_mileage_tv, R.id.ride_battery_tv, R.id.driving_speed_tv).map { ride.text(it) })
        assertEquals(150f, ride.findViewById<View>(R.id.ride_dial_progress_img).rotation)
        tick()
        assertEquals("00:00:02", ride.text(R.id.ride_time_tv))

        ride.tap(R.id.ride_scooter_light_img)
        assertTrue(scooter.light)
        assertEquals(R.drawable.ride_light_open, ride.icon(R.id.ride_scooter_light_img))
        ride.tap(R.id.ride_scooter_light_img)
        assertFalse(scooter.light)
        assertEquals(R.drawable.ride_light_close, ride.icon(R.id.ride_scooter_light_img))

        ride.tap(R.id.ride_scooter_switch_img)
        assertFalse(scooter.unlocked)
        assertEquals(R.drawable.ride_scooter_close, ride.icon(R.id.ride_scooter_switch_img))
        // Unlocked again before the next tick: a new ride, and one timer counts it.
        ride.tap(R.id.ride_scooter_switch_img)
        assertTrue(scooter.unlocked)
        tick()
        // A second timer would make this 00:00:03.
        assertEquals("00:00:02", ride.text(R.id.ride_time_tv))

        ride.tap(R.id.ride_scooter_switch_img)
        assertFalse(scooter.unlocked)
        tick()
        // A reset ride shows 0:0:0, not the 00:00:00 format of a running one.
        assertEquals("0:0:0", ride.text(R.id.ride_time_tv))
    }

    @Test
    fun aTapWhileDisconnectedTogglesTheScooterOnceWhenItConnects() {
        device("SC:04", Devices.SCOOTER)
        val ride = open("SC:04", 2, Devices.SCOOTER)
        ride.tap(R.id.ride_scooter_switch_img)
        // The scooter comes back as a new connection, still unlocked; the user taps as a tick is due.
        val back = device("SC:04", Devices.SCOOTER, connect = false).apply { unlocked = true }
        // Advancing the clock without idling leaves a timer tick due but not yet run when the next
        // tap arrives.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        ride.tap(R.id.ride_scooter_switch_img)
        // The tap acted on the replacing Device and locked it.
        assertFalse(back.unlocked)
        tick()
        assertEquals("0:0:0", ride.text(R.id.ride_time_tv))

        // Connecting now must not replay the tap; a second toggle would unlock the device again.
        DeviceManager.connect("SC:04", Devices.SCOOTER)
        looper.idle()
        assertFalse(back.unlocked)
        assertEquals("0:0:0", ride.text(R.id.ride_time_tv))
    }

    @Test
    fun eachLockOnlyUnlocksAndRidesOnGpsFixesUntilItIsLocked() {
        // The non-scooter lock types with their type keys; the mac includes the lock type, so each
        // round uses its own device.
        for ((lockType, typeKey) in listOf(1 to Devices.BLOOM, 3 to Devices.BL, 4 to Devices.RFID)) {
            val lock = device("LK:0$lockType", typeKey)
            val ride = open("LK:0$lockType", lockType, typeKey)
            ride.tap(R.id.ride_scooter_switch_img)
            assertTrue(lock.unlocked)
            assertEquals(R.drawable.ride_scooter_open, ride.icon(R.id.ride_scooter_switch_img))
            assertEquals("00:00:01", ride.text(R.id.ride_time_tv))

            // Fixes 0.001 degrees of latitude apart are about 0.111 km, shown as 0.11; 5 m/s times
            // 3.6 gives 18.00 km/h.
            fix(31.0, 0f)
            tick()
            fix(31.001, 5f)
            tick()
            assertEquals("00:00:03", ride.text(R.id.ride_time_tv))
            assertEquals(listOf("0.11", "6.26", "18.00"), listOf(R.id.ride_mileage_tv, R.id.ride_calories_tv, R.id.driving_speed_tv).map { ride.text(it) })

            // Locking from the device side, not from the screen, must also close the icon and
            // reset the ride.
            lock.setLock(false)
            looper.idle()
            assertEquals(R.drawable.ride_scooter_close, ride.icon(R.id.ride_scooter_switch_img))
            tick()
            assertEquals("0:0:0", ride.text(R.id.ride_time_tv))
            // Tears this screen down, so that it leaves the Bus before the next lock type opens
            // its own.
            close()
        }
    }

    @Test
    fun tapConnectsThenSendsThePendingUnlockOrTellsWhyNot() {
        val lock = device("LK:11", Devices.BLOOM, connect = false)
        // The lock has no session yet, so the tap must connect first and then send the unlock.
        open("LK:11", 1, Devices.BLOOM).tap(R.id.ride_scooter_switch_img)
        assertTrue(DeviceManager.getSession("LK:11")!!.isConnect())
        assertTrue(lock.unlocked)
        lock.setLock(false)

        // A type key the app does not support; XX:02 below has a known key but no Device in range.
        open("XX:01", 2, "kick").tap(R.id.ride_scooter_switch_img)
        assertEquals(app.getString(R.string.device_no_support), ShadowToast.getTextOfLatestToast())
        open("XX:02", 2, Devices.SCOOTER).tap(R.id.ride_scooter_switch_img)
        assertEquals(app.getString(R.string.device_no_found), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun locationOffStopsEveryActionAndAsksToTurnItOn() {
        val scooter = device("SC:02", Devices.SCOOTER)
        val ride = open("SC:02", 2, Devices.SCOOTER)
        // Turned off after the screen opened, so the check has to happen at tap time.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        ride.tap(R.id.ride_scooter_switch_img)
        ride.tap(R.id.ride_scooter_light_img)
        assertFalse(scooter.unlocked || scooter.light)
        assertEquals(app.getString(R.string.open_location), shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message)
    }

    @Test
    fun backFinishesAndHistoryListsTheRidesOfTheImei() {
        // 3725 s is 1 h 2 min 5 s, and 2500.0 shows as 2.50 km; the ride of imei 8002 must not be
        // listed.
        newServer().rides += listOf(TeamServer.Ride(8001, 0, 3725, 2500.0), TeamServer.Ride(8002, 0, 60, 10.0))
        val ride = open("SC:03", 2, Devices.SCOOTER, imei = 8001)
        ride.tap(R.id.ride_right_layout)
        val history = Robolectric.buildActivity(RidingHistoryActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The rows come from the server, so waitFor keeps running the looper until they appear.
        waitFor { titles(history, R.id.list_view, R.id.item_subtitle) == listOf("01:02:05  2.50 km") }

        RidingHistoryActivity.start(host, 8003)
        val empty = Robolectric.buildActivity(RidingHistoryActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { titles(empty, R.id.list_view) == listOf("empty") }

        ride.tap(R.id.ride_back_layout)
        assertTrue(ride.isFinishing)
    }
}
