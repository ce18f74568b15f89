/*
 * Persists the interstitial skip counter in preferences; interCounter reads and writes through the
 * delegate on every access, so nothing is cached here.
 */
package app.prefs

import app.support.PrefsDelegate

object AdPrefs {

    /**
     * Interstitial opportunities skipped since the last shown ad; InterstitialHelper compares it
     * with int_interval.
     */
    private val interCounterPref = PrefsDelegate(key = "inter_counter", defaultValue = 0)

    var interCounter: Int
        get() = interCounterPref.getValue(this, this::interCounter)
        set(value) = interCounterPref.setValue(this, this::interCounter, value)
}
