/*
 * Holds a share record with nested lock, user and parent-lock data classes; lockVo and subList may
 * be null, while userVo must always be present.
 */
package com.soltavex.omnismartlock.network.bean

import java.util.ArrayList

data class ShareDeviceBean(
    val date: Long,
    val id: Int,
    val lockId: Int,
    val lockUid: Int,
    val role: Int,
    val share_type: Int,
    val status: Int,
    val uid: Int,
    val type: Int,
    val lockVo: LockVo?,
    val userVo: UserVo,
    val subList: ArrayList<DeviceBean>?
) {
    /**
     * Several string fields default to empty strings, so callers may omit them, and the var fields
     * stay mutable after construction yet still count in equals and hashCode.
     */
    data class LockVo(
        val mac: String?,
        val password: String?,
        val name: String?,
        val number: String?,
        val type: Int,
        val imei: Long,
        var fmId: String = "",
        val houseId: String = "",
        val houseName: String = "",
        val familyName: String = "",
        val swtch: Int,
        val position: Int,
        val networkWay: Int,
        val online: Int,
        var typeKey: String = "",
        var othersConfig: String? = null,
        var childId: Int,
        var parentLock: ParentLock?,
        var switchNum: Int,
        var parentId: Int,
    )

    data class UserVo(val phone: String?)

    /**
     * name defaults to "LOCK-2" when the caller leaves it out.
     */
    data class ParentLock(
        val id: Int,
        val iccid: String,
        val imei: Long,
        val mac: String,
        val name: String = "LOCK-2",
        var typeKey: String = "",
        val childId: Int,
        var parentId: Int,
    )
}
