/*
 * Holds shared ad state; mLogEvent must be set before any AdController is constructed.
 */
package app.ads2

import com.applovin.sdk.AppLovinSdk

object AdSdkHolder {
    val activityCounter: Lazy<ActivityCounter> = lazy { ActivityCounter() }
    var appLovinSdk: AppLovinSdk? = null
    lateinit var mLogEvent: AdController.LogEventSink
}
