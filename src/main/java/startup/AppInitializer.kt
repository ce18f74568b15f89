/*
 * Starts the tracker set-up twice with the same application, mode 0 before mode 1.
 */
package startup

import android.app.Application
import app.init.SdkInitializer

object AppInitializer {
    /** Runs the tracker set-up in both of its modes. */
    fun init(app: Application) {
        SdkInitializer(0).initialize(app)
        SdkInitializer(1).initialize(app)
    }
}
