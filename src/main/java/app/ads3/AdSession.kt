/*
 * Asks the registry's controller for adUnitKey to show its ad in the given activity and forwards
 * the controller's progress codes to listener.
 */
package app.ads3

import android.app.Activity
import app.ads2.AdControllerRegistry
import app.ads2.AdSdkHolder
import app.ads2.ValueListener

class AdSession(val context: Activity,
                val priority: Int?,
                val adUnitKey: String?,
                val listener: ValueListener.SimpleValueListener<AdSession>?) : ValueListener<AdSession> {

    fun show(activity: Activity, enabled: Boolean?) {
        // adUnitKey must be non-null here or this throws.
        val controller = AdControllerRegistry.getOrCreateController(adUnitKey!!)
        controller.attachActivity(activity,priority)
        // Replaces any earlier callback; codes 5 and 6 go to onEvent and every other code to
        // onResult, each with this session.
        controller.progressCallback = { progress: Int ->
            when (progress) {
                // 5: loaded, 6: failed to load
                5, 6 -> {
                    listener?.onEvent(progress, this)
                }
                else -> {
                    listener?.onResult(progress, this)
                }
            }
        }

        // Shows only when requested and at least one activity is started
        controller.onVisibilityChanged(enabled==true && AdSdkHolder.activityCounter.value.startedCount > 0)
    }

}
