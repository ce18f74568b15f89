/*
 * Registered as lifecycle callbacks, it keeps a weak reference to the last resumed activity. It
 * drops that reference when the same activity pauses, so holding it keeps no activity alive.
 */
package tracker

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/** Follows the app's activities: currentActivity is the one in front, null while none is resumed. */
open class LifecycleMonitor protected constructor() : Application.ActivityLifecycleCallbacks {
    /**
     * Weak, so a destroyed activity can be collected, after which currentActivity turns null.
     */
    private var resumed: WeakReference<Activity>? = null

    val currentActivity: Activity?
        get() = resumed?.get()

    override fun onActivityResumed(activity: Activity) {
        resumed = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        // A pause from any other activity leaves the current one in place.
        if (currentActivity === activity) resumed = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        @JvmField
        val instance = LifecycleMonitor()
    }
}
