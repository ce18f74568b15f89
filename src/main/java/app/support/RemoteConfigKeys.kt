/*
 * Keeps ad-related settings as persisted properties, each backed by its own PrefsDelegate, and
 * lazily sets up a FirebaseRemoteConfig instance. Each getter and setter goes straight to
 * SharedPreferences, so values survive restarts and this object holds no copy of them.
 */
package app.support

import com.dalvilio.garrysmod.modapk.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

@Suppress("SpellCheckingInspection", "unused")
object RemoteConfigKeys {

    /**
     * These delegates are built when this object is first accessed, so PrefsDelegate.appContext
     * and prefsName must already be set. Otherwise reads return no stored value and writes are
     * discarded.
     */
    private val intIntervalPref = PrefsDelegate(key = "int_interval", defaultValue = 1)
    private val appKeyPref = PrefsDelegate(key = "app_key", defaultValue = "")
    private val interSplashPref = PrefsDelegate(key = "inter_splash", defaultValue = "")
    private val interPref = PrefsDelegate(key = "inter", defaultValue = "")
    private val rewardPref = PrefsDelegate(key = "reward", defaultValue = "")
    private val bannerPref = PrefsDelegate(key = "banner", defaultValue = "")
    private val nativePref = PrefsDelegate(key = "native", defaultValue = "")
    private val admobOpenPref = PrefsDelegate(key = "admob_open", defaultValue = "")
    private val adConfigPref = PrefsDelegate(key = "ad_config", defaultValue = "")

    /**
     * Defaults to 1 when nothing is stored, while the String settings default to empty.
     */
    var int_interval: Int
        get() = intIntervalPref.getValue(this, this::int_interval)
        set(value) = intIntervalPref.setValue(this, this::int_interval, value)

    /**
     * Stored under the key app_key rather than a key matching the property name.
     */
    var max_key: String
        get() = appKeyPref.getValue(this, this::max_key)
        set(value) = appKeyPref.setValue(this, this::max_key, value)

    var interstitial_splash: String
        get() = interSplashPref.getValue(this, this::interstitial_splash)
        set(value) = interSplashPref.setValue(this, this::interstitial_splash, value)

    var interstitial: String
        get() = interPref.getValue(this, this::interstitial)
        set(value) = interPref.setValue(this, this::interstitial, value)

    var reward: String
        get() = rewardPref.getValue(this, this::reward)
        set(value) = rewardPref.setValue(this, this::reward, value)

    var banner: String
        get() = bannerPref.getValue(this, this::banner)
        set(value) = bannerPref.setValue(this, this::banner, value)

    var native: String
        get() = nativePref.getValue(this, this::native)
        set(value) = nativePref.setValue(this, this::native, value)

    var admob_open: String
        get() = admobOpenPref.getValue(this, this::admob_open)
        set(value) = admobOpenPref.setValue(this, this::admob_open, value)

    var ad_config: String
        get() = adConfigPref.getValue(this, this::ad_config)
        set(value) = adConfigPref.setValue(this, this::ad_config, value)

    /**
     * The first read of value applies both the settings and the XML defaults. Both calls are
     * asynchronous and return without waiting for completion.
     */
    val remoteConfigLazy: Lazy<FirebaseRemoteConfig> = lazy {
        val config = FirebaseRemoteConfig.getInstance().apply {
            setConfigSettingsAsync(remoteConfigSettingsLazy.value)
        }
        config.setDefaultsAsync(R.xml.filename)
        config
    }

    private val remoteConfigSettingsLazy: Lazy<FirebaseRemoteConfigSettings> = lazy {
        FirebaseRemoteConfigSettings.Builder().apply {
            // Only the fetch timeout of 3600 seconds is set, so the minimum fetch interval keeps
            // the library default.
            fetchTimeoutInSeconds = 3600
        }.build()
    }
}
