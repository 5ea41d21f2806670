package com.soltavex.omnismartcommon.event

/**
 * type 1: the personal lock's BloomResult; 3: a PushResult; 4: the horseshoe lock is unlocked
 * (Boolean); 5: the RFID personal lock is unlocked (Boolean).
 */
class CommonEvent(val type: Int, val `object`: Any?)
