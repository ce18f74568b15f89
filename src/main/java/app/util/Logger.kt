/*
 * Debug-logs any value through toString, so a null message logs as "null".
 */
package app.util

import android.util.Log

object Logger {
    fun d(tag: String, message: Any?) {
        Log.d(tag, message.toString())
    }
}
