/*
 * Holds app-wide attribution settings and runs one attribution request per start call on a new
 * thread, writing the answer into PromoSettings.
 */
package client

import android.app.Application
import android.os.Bundle
import app.ads.PromoSettings
import attribution.AttributionClient
import model.AttributionResponse
import request.RequestConfig
import request.RequestError

/** Asks the attribution server where this install came from and keeps the answer in PromoSettings. */
object EventClient {
    var app: Application? = null
    var requestConfig: RequestConfig? = null
    var callback: Callback? = null

    interface Callback {
        fun onError(error: RequestError)
        fun logEvent(bundle: Bundle, name: String) {}
    }

    /** Receives the promo fields AttributionClient got from the server. */
    fun interface ResultListener {
        fun onResult(data: AttributionResponse.Data)
    }

    /**
     * Sends the attribution request on a worker thread, unless attribution has already finished.
     * Each start gets a new AttributionClient, so its retries start from zero.
     */
    fun start() {
        // Once stored is true, later starts return at once, so attribution repeats only until one
        // answer has been saved.
        if (PromoSettings.isDisabled()) return
        Thread {
            val client = AttributionClient()
            // The newest client replaces any earlier one in AttributionClient.instance.
            AttributionClient.instance = client
            client.startTime = System.currentTimeMillis()
            // The lambda runs when the server answers; any null field is stored as an empty
            // string.
            client.sendRequest(HashMap()) { data ->
                PromoSettings.source = data.source ?: ""
                PromoSettings.campaign = data.campaign ?: ""
                PromoSettings.adgroup = data.adgroup ?: ""
                PromoSettings.creative = data.creative ?: ""
                PromoSettings.adgroupId = data.adgroupId ?: ""
                PromoSettings.campaignId = data.campaignId ?: ""
                // Set last, after all six fields, so isDisabled turns true only once the whole
                // answer is saved.
                PromoSettings.stored = true
            }
        }.start()
    }
}
