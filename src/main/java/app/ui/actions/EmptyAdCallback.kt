/*
 * Ad session listener that ignores every result code it gets.
 */
package app.ui.actions

import app.ads2.ValueListener
import app.ads3.MaxAdSession

class EmptyAdCallback : ValueListener.SimpleValueListener<MaxAdSession>() {
    override fun onResult(code: Int, adapter: MaxAdSession) {}


}
