/*
 * Builds the platform X509 trust manager once per instance and forwards client checks, server
 * checks and accepted issuers to it unchanged.
 */
package app.network

import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/** Checks certificates against the platform's trust store. */
internal class AppTrustManager : X509TrustManager {
    private val platform: X509TrustManager =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).run {
            // A null KeyStore makes the factory use the system's default trust store; first throws
            // NoSuchElementException if no X509 manager comes back.
            init(null as KeyStore?)
            trustManagers.first { it is X509TrustManager } as X509TrustManager
        }

    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) =
        platform.checkClientTrusted(chain, authType)

    override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) =
        platform.checkServerTrusted(chain, authType)

    override fun getAcceptedIssuers(): Array<X509Certificate> = platform.acceptedIssuers
}
