/*
 * Converts a possibly null LogParams into an AdInfo record by copying its fields and turning two
 * numeric codes into text labels. With null params every copied field is null and both labels are
 * empty. Currency and platform are fixed values that do not depend on the input.
 */
package app.ads

import app.ads2.AdController.LogEventSink.LogParams
import app.support.AdInfo

object AdInfoMapper {
    fun toAdInfo(params: LogParams?): AdInfo {
        return AdInfo(
            adId = params?.adId,
            placementId = params?.placementId,
            price = params?.price,
            currency = "USD",
            loadCount = params?.loadCount,
            format = when (params?.loadCount ?: 0) {
                // A null params or a loadCount outside 1 to 9 falls to the else branch and gives
                // an empty format; loadCount 3, for example, gives "Rewarded_Video".
                1 -> "Banner"
                2 -> "Native"
                3 -> "Rewarded_Video"
                4 -> "Interstitial"
                5 -> "OPEN"
                6 -> "Rewarded_Interstitial"
                7 -> "MREC"
                8 -> "Small_Native"
                9 -> "Medium_Native"
                else -> ""
            },
            event = params?.eventType,
            eventLabel = when (params?.eventType ?: 0) {
                // The eventType maps the same way: 4 gives "int_start", and null or 0 gives an
                // empty label.
                1 -> "open_resume"
                2 -> "int_splash"
                3 -> "int_guide"
                4 -> "int_start"
                5 -> "nat_homepage"
                6 -> "nat_mod_list"
                7 -> "banner_bottom"
                8 -> "int_mod_list"
                9 -> "rew_download"
                else -> ""
            } ,
            width = params?.width,
            currencyAd = params?.currency,
            timestamp = params?.timestamp,
            logLevel = params?.logLevel,
            platform = 7
        )
    }
}
