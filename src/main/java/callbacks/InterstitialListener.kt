package callbacks

import app.ads2.ValueListener
import app.ads3.MaxAdSession

/**
 * The splash preload of the interstitial (interstitial), shown later through InterstitialHelper. The preload needs no reaction to its codes.
 */
class InterstitialListener : ValueListener.SimpleValueListener<MaxAdSession>() {
    override fun onResult(type: Int, value: MaxAdSession) {}
}
