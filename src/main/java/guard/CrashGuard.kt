/*
 * Keeps a weakly held set of objects that threw, so callers can check and skip them later.
 */
package guard

import android.util.Log
import java.util.Collections
import java.util.WeakHashMap

/** Remembers the objects that threw: callers skip such an object from then on. */
object CrashGuard {
    /**
     * WeakHashMap keys let a failed object be garbage collected, and the synchronized wrapper
     * allows calls from any thread.
     */
    private val crashed: MutableSet<Any> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

    fun isObjectCrashing(obj: Any): Boolean = obj in crashed

    fun handleThrowable(obj: Any, e: Throwable) {
        crashed.add(obj)
        Log.e("CrashGuard", obj.javaClass.name + " failed and is skipped from now on", e)
    }
}
