package home

import app.ads2.ValueListener
import app.ads3.MaxAdSession

/**
 * The home screen's native ad. Its codes are ignored: without an ad the container stays empty.
 */
class NativeAdCallback : ValueListener.SimpleValueListener<MaxAdSession>() {
    override fun onResult(type: Int, value: MaxAdSession) {}
}
