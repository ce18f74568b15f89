/*
 * Shared event SDK state; reading config before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package app.init

import sdkconfig.SdkConfig
import java.util.concurrent.atomic.AtomicBoolean

/** The event SDK's state: initialized once App's event set-up has run, and the server config it uses. */
object SdkState {
    val initialized = AtomicBoolean(false)
    lateinit var config: SdkConfig
}
