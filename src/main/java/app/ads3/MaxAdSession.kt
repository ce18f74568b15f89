/*
 * Drives a cached ad controller for adUnitKey on behalf of one activity: load starts loading,
 * showAd asks the controller to show, and showNative places a native ad into a container. Each
 * method attaches context with priority, installs a fresh progress callback and remembers the
 * controller in adController. context and adUnitKey must be non-null in every method.
 */
package app.ads3

import android.app.Activity
import android.widget.FrameLayout
import app.ads2.AdController
import app.ads2.AdControllerRegistry
import app.ads2.AdSdkHolder
import app.ads2.ValueListener
import com.applovin.mediation.nativeAds.MaxNativeAdView

class MaxAdSession( val context: Activity?,
                val priority: Int?,
                val adUnitKey: String?,
                   val listener: ValueListener.SimpleValueListener<MaxAdSession>?  ) : ValueListener<MaxAdSession> {

    /**
     * The last controller used by any of the three methods; it stays null until one of them runs.
     */
    var adController: AdController? = null

    fun load( enabled: Boolean?) {
        val controller = AdControllerRegistry.getOrCreateCachedController(adUnitKey!!)
        adController = controller
        controller.attachActivity(context!!,priority)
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
        // enabled is stored on the controller before onReset so the load begins with the flag
        // already set; showAd does not change it.
        controller.enabled = enabled
        controller.onReset()

    }

    fun showAd( enabled: Boolean?) {

        val controller = AdControllerRegistry.getOrCreateCachedController(adUnitKey!!)
        adController = controller
        controller.attachActivity(context!!,priority)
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

    fun showNative( adContainer: FrameLayout, nativeAdView: MaxNativeAdView?, enabled : Boolean? , adController: AdController?) {

        // Uses the caller's controller when one is given, otherwise a new cached one from the
        // registry, unlike load and showAd, which call getOrCreateCachedController.
        val controller = adController ?: AdControllerRegistry.newCachedController(adUnitKey!!)
        this.adController = controller
        controller.attachActivity(context!!,priority)
        controller.progressCallback = MaxAdSessionListener(this)

        controller.onViewAdded(adContainer, nativeAdView, enabled)
    }

}
