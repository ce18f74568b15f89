/*
 * Accepts every result code from its AdSession and does nothing with any of them.
 */
package callbacks

import app.ads2.ValueListener
import app.ads3.AdSession

/**
 * The splash preload of the AdMob app-open ad (admob_open), shown later by App on return to the
 * foreground. The preload needs no reaction to its codes.
 */
class NativeAdListener : ValueListener.SimpleValueListener<AdSession>() {
    override fun onResult(type: Int, value: AdSession) {}
}
