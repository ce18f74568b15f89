/*
 * Holds one process-wide density, 1 until set, and a window manager that stays null until
 * assigned.
 */
package altscreen

import android.view.WindowManager

/** The second tracker's screen facts, taken at start. */
object AltScreenInfo {
    @JvmField
    var density = 1f

    @JvmField
    var windowManager: WindowManager? = null
}
