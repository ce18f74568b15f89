/*
 * Creates a single banner session on the first call and starts loading it by attaching a new
 * controller to the activity and calling onReset. The session and the container are shared static
 * state. Later calls only replace the container, so the banner goes into the container supplied
 * most recently. When the session reports event 5, its view is added to that container.
 */
package app.ads

import android.app.Activity
import android.widget.FrameLayout
import app.ads2.AdControllerRegistry
import app.ads2.ValueListener.SimpleValueListener
import app.ads3.MaxAdSession
import app.ads3.MaxAdSessionListener
import app.support.RemoteConfigKeys

object BannerHelper {
    @JvmField
    var bannerSession: MaxAdSession? = null
    @JvmField
    var bannerContainer: FrameLayout? = null

    fun loadBanner(activity: Activity, frameLayout: FrameLayout?) {
        // This is set before the null check so that repeat calls can change where a later event
        // places the banner.
        bannerContainer = frameLayout
        if (bannerSession == null) {
            val priority = 7
            val adUnitId = if (RemoteConfigKeys.banner.isBlank()) {
                "YOUR_BANNER_AD_UNIT_ID"
            } else {
                RemoteConfigKeys.banner
            }

            val listener = object : SimpleValueListener<MaxAdSession>() {
                override fun onResult(resultCode: Int, adapter: MaxAdSession) {
                }
                override fun onEvent(eventType: Int, adapter: MaxAdSession) {
                   if(eventType==5){
                        // Place the banner into the current container.
                        bannerContainer?.let { container ->
                            val controller = adapter.adController ?: AdControllerRegistry.getOrCreateController(adapter.adUnitKey!!)
                            adapter.adController = controller
                            controller.attachActivity(adapter.context!!, adapter.priority)
                            controller.progressCallback = MaxAdSessionListener(adapter)
                            controller.onViewAdded(container, null, true)
                          }

                    }
                }
             }

            val session = MaxAdSession(
                activity, priority, adUnitId,
                listener
            )
            bannerSession = session

            val controller = AdControllerRegistry.newController(adUnitId)
            session.adController = controller
            controller.attachActivity(activity, priority)
            controller.progressCallback = MaxAdSessionListener(session)
            controller.onReset()
        }
    }
}
