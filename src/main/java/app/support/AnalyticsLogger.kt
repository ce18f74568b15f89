/*
 * Turns event parameters into a Bundle and passes it to AnalyticsEvents.logEvent, which throws if
 * the SDK is not initialized yet.
 */
package app.support

import android.os.Bundle
import androidx.core.os.bundleOf

@Suppress("unused")
object AnalyticsLogger {

    const val defaultFlags = 0
    private const val nothing = ""

    /**
     * With the default empty session there is no deduplication. A non-empty session makes later
     * calls with the same name, session and id do nothing.
     */
    fun logEventWithDefaults(
        name: String,
        bundle: Bundle = bundleOf(),
        session: String = nothing,
        id: String = nothing
    ) = AnalyticsEvents.logEvent(name, session, bundle, id)

    fun logAppEvent(eventName: String, params: AppLoggerParam) {
        // Only non-null fields are added, so an all-null AppLoggerParam logs an empty bundle. Each
        // key matches its field name, except ad_source, which is stored as adSource.
        val paramsBundle = Bundle().apply {
            params.from_source?.let { putString("from_source", it) }
            params.skip_disclaimer?.let { putString("skip_disclaimer", it) }
            params.use_rewarded?.let { putString("use_rewarded", it) }
            params.adid?.let { putString("adid", it) }
            params.ad_source?.let { putString("adSource", it) }
            params.revenue?.let { putDouble("revenue", it) }
            params.currency?.let { putString("currency", it) }
            params.ad_type?.let { putInt("ad_type", it) }
            params.ad_type_alias?.let { putString("ad_type_alias", it) }
            params.scene?.let { putInt("scene", it) }
            params.scene_alias?.let { putString("scene_alias", it) }
            params.code?.let { putInt("code", it) }
            params.err_msg?.let { putString("err_msg", it) }
            params.loadtime?.let { putLong("loadtime", it) }
            params.reload?.let { putInt("reload", it) }
        }
        AnalyticsEvents.logEvent(
            name = eventName,
            session = "",
            bundle = paramsBundle,
            id = ""
        )
    }
}
