/*
 * Single shared holder whose @Volatile context is visible to readers on other threads.
 */
package tracker

import android.content.Context

/** Keeps the application context SdkInitializer hands over. */
open class ContextHolder protected constructor() {
    @Volatile
    var context: Context? = null

    companion object {
        @JvmField
        val instance = ContextHolder()
    }
}
