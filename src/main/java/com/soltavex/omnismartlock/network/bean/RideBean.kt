package com.soltavex.omnismartlock.network.bean

/** A ride: startTime in ms, duration in seconds, distance in metres. */
data class RideBean(val startTime: Long, val duration: Long, val distance: Double)
