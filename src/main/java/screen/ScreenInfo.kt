/*
 * Process-wide holders filled once; until then density is 1 and both managers are null.
 */
package screen

import android.app.UiModeManager
import android.view.WindowManager

/** Screen facts and services SdkInitializer takes at start for later measurements. */
object ScreenInfo {
    @JvmField
    var density = 1f

    @JvmField
    var windowManager: WindowManager? = null

    @JvmField
    var uiModeManager: UiModeManager? = null
}
