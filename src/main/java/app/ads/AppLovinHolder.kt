/*
 * Holds one process-wide, nullable AppLovinSdk reference as a plain static field for Java callers.
 */
package app.ads

import com.applovin.sdk.AppLovinSdk

object AppLovinHolder {
    @JvmField
    var sdk: AppLovinSdk? = null
}
