/*
 * Sets up the process when it starts. The application object registers itself and an ad activity
 * counter for activity callbacks, observes the process lifecycle, prepares preferences and remote
 * config, and then runs a one-time event SDK setup guarded by atomic flags. It then initializes
 * the ad SDKs with a key taken from remote config or decrypted from bundled bytes, and publishes
 * the SDK to shared ad holders. onActivityStarted remembers the last started activity, and
 * onMoveToForeground uses it to show an app-open ad whenever the process returns to the
 * foreground, except on the splash screen.
 */
package com.dalvilio.garrysmod.modapk

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.ads2.AdController
import app.ads2.AdSdkHolder
import app.ads2.ValueListener.SimpleValueListener
import app.ads3.AdSession
import attribution.LaunchPrefs
import attribution.ReferrerListener
import app.init.SdkState
import client.EventClient
import com.dalvilio.garrysmod.modapk.ui.splash.SplashActivity
import com.android.installreferrer.api.InstallReferrerClient
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.google.android.gms.ads.MobileAds
import app.support.LibraryCallback
import launcher.ClientLauncher
import listener.AdEventListener
import app.ads.AppLovinHolder
import app.network.AppPrefs
import request.RequestConfig
import request.RequestError
import sdkconfig.SdkConfig
import startup.AppInitializer
import app.support.PrefsDelegate
import app.support.RemoteConfigKeys
import tracking.ActivityTracker
import app.events.Event
import tracking.EventReporter
import app.events.LifecycleTracker
import util.PrefsStore
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

/**
 * Serves as application, activity callback and process lifecycle observer at once, so the activity
 * recorded by one role is the one the foreground handler uses.
 */
class App : Application(), Application.ActivityLifecycleCallbacks, LifecycleObserver {

    companion object {
        /**
         * Assigned at the start of onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: App
    }

    /**
     * Set in onActivityStarted and not reset by any other callback here.
     */
    var currentActivity: Activity? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(AdSdkHolder.activityCounter.value)
        registerActivityLifecycleCallbacks(this)
        // Observing the process owner makes onMoveToForeground run when the app as a whole reaches
        // the foreground, not once per activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        PrefsDelegate.appContext = this
        PrefsDelegate.prefsName = "garrysmod"
        AppInitializer.init(this)

        // fetchAndActivate returns a task that finishes asynchronously, and its completion is
        // handed to LibraryCallback.
        RemoteConfigKeys.remoteConfigLazy.value.fetchAndActivate().addOnCompleteListener(LibraryCallback(0))

        // event SDK setup, done once per process
        val sdkConfig = SdkConfig(System.getProperty("event.host", "https://events.example"), System.getProperty("event.key", ""))
        // getAndSet(true) returns the previous value, so only the first call in the process enters
        // this block, and later calls skip it even if a step inside failed.
        if (!SdkState.initialized.getAndSet(true)) {
            SdkState.config = sdkConfig
            // The install referrer is requested only while no referrer is stored, and the listener
            // is given the client it reports on.
            if (AppPrefs.referrer.isEmpty()) {
                val client = InstallReferrerClient.newBuilder(this).build()
                client.startConnection(ReferrerListener(client))
            }

            if (SdkState.config.enabled) {
                // Zero marks an unset first-launch time, so the current time is recorded once and
                // kept on later launches.
                if (LaunchPrefs.firstLaunchTime == 0L) {
                    LaunchPrefs.firstLaunchTime = System.currentTimeMillis()
                }
                val builder = RequestConfig.Builder()
                val config = SdkState.config
                builder.host = config.host
                builder.key = config.key
                builder.debug = false
                val requestConfig = RequestConfig(builder)
                val callback = object : EventClient.Callback {
                    override fun onError(error: RequestError) {
                    }
                }
                // A second guard starts the client at most once per process, even within the first
                // SDK setup.
                if (!ClientLauncher.started.getAndSet(true)) {
                    try {
                        EventClient.app = this
                        EventClient.requestConfig = requestConfig
                        EventClient.callback = callback
                        // A value of -1 means the timestamp was never written, so it is stored
                        // once and then left unchanged.
                        if (PrefsStore.get("").prefs.getLong("pref_request_params_fi", -1L) == -1L) {
                            PrefsStore.get("").prefs.edit()
                                .putLong("pref_request_params_fi", System.currentTimeMillis()).apply()
                        }
                        EventClient.start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        EventClient.callback?.onError(RequestError())
                    }
                }
            }

            // compareAndSet registers the LifecycleTracker only once per process.
            if (ActivityTracker.registered.compareAndSet(false, true)) {
                registerActivityLifecycleCallbacks(LifecycleTracker())
            }

            // first start after install
            if (!PrefsStore.get(SdkState::class.java.simpleName).prefs.getBoolean("AppInstall", false)) {
                // The flag is written before the event is reported, so AppInstall is sent at most
                // once while this preference is kept.
                PrefsStore.get(SdkState::class.java.simpleName).prefs.edit().putBoolean("AppInstall", true).apply()
                val bundle = Bundle()
                // getInstallerPackageName returns null when no installer app is recorded, and the
                // bundle then holds null for this key.
                bundle.putString(
                    "installer_vendor",
                    instance.packageManager.getInstallerPackageName(instance.packageName)
                )
                EventReporter.report(Event(1, "AppInstall", bundle))
            }
        }

        MobileAds.initialize(this)

        val appKey: String

        // A blank remote key, including one with only whitespace, falls back to the bundled
        // encrypted key.
        if (RemoteConfigKeys.max_key.isBlank()) {
            var decrypted: String? = null
            try {
                // hex text to raw bytes
                val hexBytes = "64331574175fa5def1757f6997fac00bc8aba11ed6f162fd68663fb4c0765b9f68663fb4c0765b9f68663fb4c0765b9f68663fb4c0765b9f68663fb4c0765b9f68663fb4c0765b9f68663fb4c0765b9f4fb94fc20902ee77".toByteArray(Charsets.UTF_8)
                // Each pair of hex characters makes one byte, so an odd length cannot be
                // converted, and require throws IllegalArgumentException.
                require(hexBytes.size % 2 == 0) { "\u957f\u5ea6\u4e0d\u662f\u5076\u6570" }
                val cipherBytes = ByteArray(hexBytes.size / 2)
                for (i in 0 until hexBytes.size step 2) {
                    // toInt(16) gives 0..255 and toByte wraps values above 127, so "ff" becomes
                    // 255 and then -1.
                    cipherBytes[i / 2] = String(hexBytes, i, 2, Charsets.UTF_8).toInt(16).toByte()
                }

                // DES decryption of the bundled key
                val keyBytes = "placeky1".toByteArray(Charsets.UTF_8)
                val random = SecureRandom()
                // DESKeySpec needs at least 8 bytes of key material and uses the first 8.
                val keySpec = DESKeySpec(keyBytes)
                val secretKey: SecretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec)
                // The transformation names only the algorithm, so mode and padding are the
                // provider's defaults.
                val cipher = Cipher.getInstance("DES")
                cipher.init(Cipher.DECRYPT_MODE, secretKey, random)
                val plain = cipher.doFinal(cipherBytes)
                decrypted = String(plain, Charsets.UTF_8)
            } catch (e: Exception) {
            }
            // If any step above threw, decrypted is still null here, and !! throws
            // NullPointerException.
            appKey = decrypted!!
        } else {
            appKey = RemoteConfigKeys.max_key
        }

        // The SDK instance is built from the chosen key, default settings and this context, then
        // kept in AppLovinHolder for other code.
        val sdk = AppLovinSdk.getInstance(
            appKey,
            AppLovinSdkSettings(this),
            this
        )
        AppLovinHolder.sdk = sdk

        // The mediation provider is set before initializeSdk is called, and initialization
        // completion goes to a LibraryCallback.
        sdk.setMediationProvider("max")
        AppLovinHolder.sdk?.initializeSdk(LibraryCallback(0))

        AdSdkHolder.mLogEvent = AdEventListener()
        AdSdkHolder.appLovinSdk = AppLovinHolder.sdk

        AdController.sdkInitialized = false
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    /**
     * Only the start callback records anything; the other activity callbacks are empty.
     */
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }
    override fun onActivityStopped(activity: Activity) {}

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        currentActivity?.let { activity ->
            if (activity !is SplashActivity) {
                // Any blank value is replaced by an empty string before it reaches the session.
                val stringValue = if (RemoteConfigKeys.admob_open.isBlank()) "" else RemoteConfigKeys.admob_open

                val appOpenAd = AdSession(
                    activity,
                    1,
                    stringValue,
                    object : SimpleValueListener<AdSession>() {
                        override fun onResult(result: Int, adapter: AdSession) {
                        }
                    }
                )

                // The ad is shown on the activity that was last started.
                appOpenAd.show(activity, true)
            }
        }
    }

}
