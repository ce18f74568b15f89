package app.support

/**
 * One ad log as AdInfoMapper reads it from the LogParams: format and eventLabel are the names of
 * the loadCount and event codes.
 */
data class AdInfo(
    val adId: String?,
    val placementId: String?,
    val price: Double?,
    val currency: String?,
    val loadCount: Int?,
    val format: String,
    val event: Int?,
    val eventLabel: String,
    val width: Int?,
    val currencyAd: String?,
    val timestamp: Long?,
    val logLevel: Int?,
    val platform: Int
)
