/*
 * Turns ad SDK log calls into analytics events. The type picks the event name, and AdInfoMapper
 * turns the raw params into ad info. That info's fields then fill AppLoggerParam under the
 * analytics names.
 */
package listener

import app.ads.AdInfoMapper
import app.ads2.AdController
import app.support.AnalyticsLogger
import app.support.AppLoggerParam

/**
 * The LogEventSink App hands to AdSdkHolder: every ad log becomes one analytics event named after
 * its type.
 */
class AdEventListener : AdController.LogEventSink {
    override fun log(type: Int, params: AdController.LogEventSink.LogParams?, extra: Any?) {
        // Types 1 to 8 map one to one to event names; any other type returns without logging
        // anything.
        val eventName = when (type) {
            1 -> "ad_load"
            2 -> "ad_load_success"
            3 -> "ad_load_fail"
            4 -> "ad_show"
            5 -> "ad_impression"
            6 -> "ad_show_fail"
            7 -> "ad_click"
            8 -> "ad_revenue"
            else -> return
        }
        // params may be null; the mapper then gives defaults such as USD currency and a null ad
        // id, as AdRulesTest checks.
        val info = AdInfoMapper.toAdInfo(params)
        // Names differ between the two sides; for example loadCount goes out as ad_type and the
        // event type as scene.
        AnalyticsLogger.logAppEvent(
            eventName,
            AppLoggerParam(
                adid = info.adId,
                ad_source = info.placementId,
                revenue = info.price,
                currency = info.currency,
                ad_type = info.loadCount,
                ad_type_alias = info.format,
                scene = info.event,
                scene_alias = info.eventLabel,
                // width and currencyAd carry the error code and message of failed loads and shows.
                code = info.width,
                err_msg = info.currencyAd,
                loadtime = info.timestamp,
                reload = info.logLevel
            )
        )
    }
}
