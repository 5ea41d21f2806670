/*
 * Immutable data holder pairing a lock id with an integer result.
 */
package com.soltavex.omnismartlock.network.bean

data class BindDeviceBean(
    val lockId: Int,
    val result: Int
)
