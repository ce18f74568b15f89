package com.dalvilio.garrysmod.modapk

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import ads.AdAdapter
import app.ads2.AdController
import ads.AdState
import apphost.AppHolder
import appopen.AppOpenAd
import attribution.LaunchPrefs
import attribution.ReferrerListener
import attribution.SdkState
import cache.RequestPrefs
import client.EventClient
import com.dalvilio.garrysmod.modapk.ui.splash.SplashActivity
import com.android.installreferrer.api.InstallReferrerClient
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.google.android.gms.ads.MobileAds
import eventsdk.EventSdk
import launcher.ClientLauncher
import listener.AdEventListener
import app.ads.AppLovinHolder
import referrer.ReferrerPrefs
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
import util.AppContextProvider
import util.PrefsStore
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

class App : Application(), Application.ActivityLifecycleCallbacks, LifecycleObserver {

    companion object {
        lateinit var instance: App
    }

    var currentActivity: Activity? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(AdController.activityCounter)
        registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        PrefsDelegate.context = this
        PrefsDelegate.prefsName = "garrysmod"
        AppInitializer.init(this)

        RemoteConfigKeys.remoteConfig.fetchAndActivate().addOnCompleteListener { }

        // event SDK setup, done once per process
        val sdkConfig = SdkConfig("https://events.example", "")
        if (!EventSdk.initialized.getAndSet(true)) {
            SdkState.config = sdkConfig
            val referrerApp = AppHolder.getApp()
            if (ReferrerPrefs.referrer.isEmpty()) {
                val client = InstallReferrerClient.newBuilder(referrerApp).build()
                client.startConnection(ReferrerListener(client))
            }

            val clientApp = AppHolder.getApp()
            if (SdkState.config.enabled == true) {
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
                if (!ClientLauncher.started.getAndSet(true)) {
                    try {
                        EventClient.app = clientApp
                        EventClient.requestConfig = requestConfig
                        EventClient.callback = callback
                        if (RequestPrefs.get().prefs.getLong("pref_request_params_fi", -1L) == -1L) {
                            RequestPrefs.get().prefs.edit()
                                .putLong("pref_request_params_fi", System.currentTimeMillis()).apply()
                        }
                        EventClient.start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        EventClient.callback?.onError(RequestError())
                    }
                }
            }

            val trackerApp = AppHolder.getApp()
            if (ActivityTracker.registered.compareAndSet(false, true)) {
                trackerApp.registerActivityLifecycleCallbacks(LifecycleTracker())
            }

            // first start after install
            if (!PrefsStore.get(EventSdk::class.java.simpleName).prefs.getBoolean("AppInstall", false)) {
                PrefsStore.get(EventSdk::class.java.simpleName).prefs.edit().putBoolean("AppInstall", true).apply()
                val bundle = Bundle()
                bundle.putString(
                    "installer_vendor",
                    AppContextProvider.get().packageManager.getInstallerPackageName(AppContextProvider.get().packageName)
                )
                EventReporter.report(Event(1, "AppInstall", bundle))
            }
        }

        MobileAds.initialize(this)

        val AppKey: String

        if (RemoteConfigKeys.appKey.isBlank()) {
            var decrypted: String? = null
            try {
                // hex text to raw bytes
                val hexBytes = "".toByteArray(Charsets.UTF_8)
                require(hexBytes.size % 2 == 0) { "\u957f\u5ea6\u4e0d\u662f\u5076\u6570" }
                val cipherBytes = ByteArray(hexBytes.size / 2)
                for (i in 0 until hexBytes.size step 2) {
                    cipherBytes[i / 2] = String(hexBytes, i, 2, Charsets.UTF_8).toInt(16).toByte()
                }

                // DES decryption of the bundled key
                val keyBytes = "".toByteArray(Charsets.UTF_8)
                val random = SecureRandom()
                val keySpec = DESKeySpec(keyBytes)
                val secretKey: SecretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec)
                val cipher = Cipher.getInstance("DES")
                cipher.init(Cipher.DECRYPT_MODE, secretKey, random)
                val plain = cipher.doFinal(cipherBytes)
                decrypted = String(plain, Charsets.UTF_8)
            } catch (e: Exception) {
            }
            AppKey = decrypted!!
        } else {
            AppKey = RemoteConfigKeys.appKey
        }

        val sdk = AppLovinSdk.getInstance(
            AppKey,
            AppLovinSdkSettings(this),
            this
        )
        AppLovinHolder.appLovinSdk = sdk

        sdk.setMediationProvider("max")
        AppLovinHolder.appLovinSdk.initializeSdk { }

        AdController.eventListener = AdEventListener()
        AdController.sdk = AppLovinHolder.appLovinSdk

        AdState.sdkInitialized = false
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }
    override fun onActivityStopped(activity: Activity) {}

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        currentActivity?.let { activity ->
            if (activity !is SplashActivity) {
                val stringValue = if (RemoteConfigKeys.getAdmobOpen().isBlank()) "" else RemoteConfigKeys.getAdmobOpen()

                val appOpenAd = AppOpenAd(
                    activity,
                    1,
                    stringValue,
                    object : AdAdapter.Callback<AppOpenAd>() {
                        override fun onResult(result: Int, adapter: AppOpenAd) {
                        }
                    }
                )

                appOpenAd.show(activity, true)
            }
        }
    }

}
