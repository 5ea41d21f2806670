package com.soltavex.omnismartlock.network.bean

/** A group's member: roleType 0 is an admin. */
data class GroupUserBean(
    val id: Int,
    val groupId: Int,
    val userId: Int,
    val roleType: Int,
    val phone: Long,
    val email: String?
)
