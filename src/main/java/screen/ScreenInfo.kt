package screen

import android.view.WindowManager

/** Screen facts SdkInitializer takes at start for later measurements. */
object ScreenInfo {
    @JvmField
    var density = 1f

    @JvmField
    var windowManager: WindowManager? = null
}
