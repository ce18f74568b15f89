/*
 * Persists the attribution promo fields through PrefDelegate, each empty by default, with stored
 * marking that EventClient has written them; isDisabled reports that flag, so EventClient.start
 * does not ask again.
 */
package app.ads

import app.network.PrefDelegate
import attribution.LaunchPrefs

/** The install's attribution result; every event batch carries these promo fields. */
internal object PromoSettings {
    var source: String by PrefDelegate("promo_source", "")
    var campaign: String by PrefDelegate("promo_campaign", "")
    var adgroup: String by PrefDelegate("promo_adgroup", "")
    var creative: String by PrefDelegate("promo_creative", "")
    var adgroupId: String by PrefDelegate("promo_adgroup_id", "")
    var campaignId: String by PrefDelegate("promo_campaign_id", "")
    var stored: Boolean by PrefDelegate("promo_stored", false)

    /** True once attribution has finished, so events held back for it (AppInstall) go out. */
    fun isDisabled(): Boolean = stored

    /**
     * Reads the first launch time, which is 0 until it is stored.
     */
    fun lastTime(): Long = LaunchPrefs.firstLaunchTime
}
