package com.soltavex.map.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager

/**
 * The rides under way by mac: each runs from the device's unlock report to its lock report, and its
 * distance and speed come from the phone's GPS meanwhile.
 */
object RideLocationUtils : LocationListener {

    /** startTime in ms, totalDistance in metres, speed in km/h. */
    class RideData(val startTime: Long) {
        var totalDistance = 0.0
        var speed = 0.0
        var lastLocation: Location? = null
    }

    lateinit var context: Context
    private val rides = mutableMapOf<String, RideData>()

    fun isRide(mac: String) = mac in rides

    fun getData(mac: String) = rides[mac]

    @SuppressLint("MissingPermission")
    fun start(mac: String) {
        if (rides.isEmpty()) {
            try {
                manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this)
            } catch (e: SecurityException) {
                // no location permission: the ride keeps its time only
            }
        }
        rides.getOrPut(mac) { RideData(System.currentTimeMillis()) }
    }

    fun stop(mac: String) {
        if (rides.remove(mac) != null && rides.isEmpty()) manager().removeUpdates(this)
    }

    override fun onLocationChanged(location: Location) = rides.values.forEach {
        it.lastLocation?.let { last -> it.totalDistance += last.distanceTo(location) }
        it.lastLocation = location
        it.speed = location.speed * 3.6
    }

    private fun manager() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
}
