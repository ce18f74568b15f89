/*
 * Groups a listener base where only onResult must be overridden, and a helper that shows a
 * MaxAdSession via showAd(true).
 */
package app.ads2

import app.ads3.MaxAdSession

interface ValueListener<T> {
    abstract class SimpleValueListener<T> {
        abstract fun onResult(type: Int, value: T)

        open fun onEvent(type: Int, value: T) {
        }
    }

    object ValueListenerUtils {
        fun sendSuccess(ad: MaxAdSession) {
            ad.showAd(true)
        }
    }

}
