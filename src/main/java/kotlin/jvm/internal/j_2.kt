package kotlin.jvm.internal

import android.app.UiModeManager

/**
 * Small shared helpers: blank and null checks, a one-element list, the debug log and the UI mode
 * manager SdkInitializer keeps.
 */
object j_2 {
    @JvmField
    var u: UiModeManager? = null

    @JvmStatic
    fun g0(text: CharSequence?): Boolean = text.isNullOrBlank()

    @JvmStatic
    fun c(value: Any?, message: String) {
        if (value == null) throw IllegalArgumentException(message)
    }

    @JvmStatic
    fun <T> N(element: T): List<T> = listOf(element)

    @JvmStatic
    fun J() {}

    /**
     * Printed, not passed to android.util.Log: classes in kotlin.* are loaded outside Robolectric's
     * sandbox, where Log has no native side.
     */
    @JvmStatic
    fun w(message: String) {
        println("j_2: $message")
    }
}
