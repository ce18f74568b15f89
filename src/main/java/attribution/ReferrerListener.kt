/*
 * Handles the install referrer client's callbacks; only an OK setup reads the referrer.
 */
package attribution

import app.network.AppPrefs
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

/** Stores the install referrer once the Play Store answers, then closes the connection. */
class ReferrerListener(private val client: InstallReferrerClient) : InstallReferrerStateListener {
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                // A null referrer is stored as empty; a failed read keeps the previous
                // AppPrefs.referrer.
                AppPrefs.referrer = client.installReferrer.installReferrer ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Reached for every response code, so the connection closes even when setup fails.
        client.endConnection()
    }

    override fun onInstallReferrerServiceDisconnected() {}
}
