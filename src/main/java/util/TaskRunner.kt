/*
 * Posts a task to the main looper's queue, so it runs later, never inline.
 */
package util

import android.os.Handler
import android.os.Looper

object TaskRunner {
    /** Runs the task on the main thread. */
    fun post(task: () -> Unit) {
        Handler(Looper.getMainLooper()).post(task)
    }
}
