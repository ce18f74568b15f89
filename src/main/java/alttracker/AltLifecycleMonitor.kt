/*
 * The private constructor makes instance the only AltLifecycleMonitor, created when the companion
 * loads.
 */
package alttracker

import tracker.LifecycleMonitor

/** The second tracker's own activity monitor. */
class AltLifecycleMonitor private constructor() : LifecycleMonitor() {
    companion object {
        @JvmField
        val instance = AltLifecycleMonitor()
    }
}
