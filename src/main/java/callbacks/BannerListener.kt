package callbacks

import app.ads2.ValueListener
import app.ads3.MaxAdSession

/**
 * The splash preload of the splash interstitial (interstitial_splash), shown later by SplashTimer. The preload needs no reaction to its codes.
 */
class BannerListener : ValueListener.SimpleValueListener<MaxAdSession>() {
    override fun onResult(type: Int, value: MaxAdSession) {}
}
