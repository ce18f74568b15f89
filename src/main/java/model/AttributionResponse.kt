/*
 * Gson model of the attribution answer. Fields default to null and are filled by reflection from
 * the JSON names.
 */
package model

import com.google.gson.annotations.SerializedName

/** The attribution server's answer; its d holds the promo fields. */
class AttributionResponse {
    /**
     * A missing d key leaves data null.
     */
    @SerializedName("d")
    private val data: Data? = null

    /** An answer without d reads as empty promo fields, which are not valid. */
    fun getData(): Data = data ?: Data()

    class Data {
        val source: String? = null
        val campaign: String? = null
        val adgroup: String? = null
        val creative: String? = null
        // The two id fields use snake_case names in the JSON.
        @SerializedName("adgroup_id")
        val adgroupId: String? = null
        @SerializedName("campaign_id")
        val campaignId: String? = null

        /** Valid once the server has named a source. */
        fun isValid(): Boolean = !source.isNullOrEmpty()
    }
}
