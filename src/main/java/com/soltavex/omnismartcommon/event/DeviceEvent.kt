package com.soltavex.omnismartcommon.event

/**
 * status 1: disconnected, 2: connecting, 3: connected, 4: device not supported, 6: ready for
 * commands, 7: device not found.
 */
class DeviceEvent(val mac: String, val status: Int)
