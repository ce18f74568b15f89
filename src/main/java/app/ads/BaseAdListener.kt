/*
 * A MaxAdSession listener that ignores every result and event callback.
 */
package app.ads

import app.ads2.ValueListener.SimpleValueListener
import app.ads3.MaxAdSession

class BaseAdListener : SimpleValueListener<MaxAdSession>() {
    override fun onResult(resultCode: Int, adapter: MaxAdSession) {}
    override fun onEvent(eventType: Int, adapter: MaxAdSession) {}
}
