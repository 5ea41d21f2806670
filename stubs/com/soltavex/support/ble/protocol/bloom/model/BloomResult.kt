// Stand-in for the lock SDK's answer of the personal (bloom) lock: its lock state.
package com.soltavex.support.ble.protocol.bloom.model

class BloomResult(private val unlock: Boolean) {
    fun isUnlock() = unlock
}
