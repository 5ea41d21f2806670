package com.soltavex.omnismartcommon.network

/**
 * The server's answer: code 200 carries data; any other code says what went wrong in msg.
 */
data class Model<T>(val code: Int, val msg: String?, val data: T?)
