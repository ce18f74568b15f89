/*
 * AtomicBoolean so concurrent callers read and change it atomically.
 */
package tracking

import java.util.concurrent.atomic.AtomicBoolean

/** Set once the event LifecycleTracker has been registered in this process. */
object ActivityTracker {
    val registered = AtomicBoolean(false)
}
