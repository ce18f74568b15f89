/*
 * Starts an activity from the one App reports in front; with none, the call is dropped.
 */
package utils

import android.app.Activity
import android.content.Intent
import com.dalvilio.garrysmod.modapk.App

object ActivityLauncher {
    /** Opens cls from the activity in front. */
    fun startActivity(cls: Class<out Activity>) {
        App.instance.currentActivity?.let { it.startActivity(Intent(it, cls)) }
    }
}
