/*
 * A group as the server lists it: its id and name.
 */
package com.soltavex.omnismartlock.network.bean

data class GroupBean(val id: Int, val name: String)
