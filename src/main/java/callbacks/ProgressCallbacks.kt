package callbacks

import kotlin.jvm.internal.b0_2

/** Receives the splash progress in percent. */
object ProgressCallbacks : (Int) -> Unit {
    override fun invoke(percent: Int) {
        b0_2.h("splash progress $percent")
    }
}
