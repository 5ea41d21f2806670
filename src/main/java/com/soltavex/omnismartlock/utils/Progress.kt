package com.soltavex.omnismartlock.utils

/** How far a download is: bytes written, bytes in all, and the percentage. */
data class Progress(val currentLength: Long, val totalLength: Long, val progress: Int)
