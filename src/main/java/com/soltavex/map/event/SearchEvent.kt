/*
 * Carries an integer event type, with SEARCH_RESULT as the only defined code, plus an untyped
 * payload.
 */
package com.soltavex.map.event

class SearchEvent(val type: Int, val `object`: Any?) {
    companion object {
        const val SEARCH_RESULT = 0
    }
}
