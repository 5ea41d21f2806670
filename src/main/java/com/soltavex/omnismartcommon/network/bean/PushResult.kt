/*
 * A push message's title, content, pushType and id.
 */
package com.soltavex.omnismartcommon.network.bean

data class PushResult(val title: String, val content: String, val pushType: String, val id: Int)
