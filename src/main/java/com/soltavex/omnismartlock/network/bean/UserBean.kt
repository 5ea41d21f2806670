/*
 * A user as the server lists it: id, phone and email.
 */
package com.soltavex.omnismartlock.network.bean

data class UserBean(val id: Int, val phone: Long, val email: String?)
