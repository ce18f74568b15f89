/*
 * The private constructor makes instance the only AltContextHolder there is.
 */
package alttracker

import tracker.ContextHolder

/** The second tracker's own application context holder. */
class AltContextHolder private constructor() : ContextHolder() {
    companion object {
        @JvmField
        val instance = AltContextHolder()
    }
}
