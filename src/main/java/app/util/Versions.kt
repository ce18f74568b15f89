/*
 * Looks the version code up in the package manager each time it is asked, with no caching.
 */
package app.util

import android.content.pm.PackageManager
import com.dalvilio.garrysmod.modapk.App

object Versions {
    /** The app's version code, or -1 when the package manager does not know the package. */
    fun code(): Int = try {
        App.instance.packageManager.getPackageInfo(App.instance.packageName, 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        -1
    }
}
