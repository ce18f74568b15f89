package kotlin.jvm.internal

/**
 * The debug log of the splash and ad code. Printed, not passed to android.util.Log: classes in
 * kotlin.* are loaded outside Robolectric's sandbox, where Log has no native side.
 */
object b0_2 {
    @JvmStatic
    fun h(message: String) {
        println("b0_2: $message")
    }
}
