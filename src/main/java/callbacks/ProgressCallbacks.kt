/*
 * Only writes each percent to the debug log; nothing on screen changes.
 */
package callbacks

import app.util.Logger

/** Receives the splash progress in percent. */
object ProgressCallbacks : (Int) -> Unit {
    override fun invoke(percent: Int) {
        Logger.d("ProgressCallbacks", "splash progress $percent")
    }
}
