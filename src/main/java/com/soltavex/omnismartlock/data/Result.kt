package com.soltavex.omnismartlock.data

/** Either the answer or the id of the string that tells the error. */
data class Result<T>(val success: T? = null, val error: Int? = null)
