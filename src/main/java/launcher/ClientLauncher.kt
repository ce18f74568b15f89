/*
 * AtomicBoolean lets exactly one compareAndSet caller win when threads race.
 */
package launcher

import java.util.concurrent.atomic.AtomicBoolean

/** Set once EventClient has been started in this process. */
object ClientLauncher {
    val started = AtomicBoolean(false)
}
