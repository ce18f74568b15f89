/*
 * Optional parameters for AnalyticsLogger.logAppEvent. Each field defaults to null, and null
 * fields are left out of the logged bundle.
 */
package app.support

data class AppLoggerParam(
    val from_source: String? = null,
    val skip_disclaimer: String? = null,
    val use_rewarded: String? = null,
    val adid: String? = null,
    val ad_source: String? = null,
    val revenue: Double? = null,
    val currency: String? = null,
    val ad_type: Int? = null,
    val ad_type_alias: String? = null,
    val scene: Int? = null,
    val scene_alias: String? = null,
    val code: Int? = null,
    val err_msg: String? = null,
    val loadtime: Long? = null,
    val reload: Int? = null
)
