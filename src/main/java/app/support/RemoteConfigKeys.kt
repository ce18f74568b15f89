package app.support

import com.dalvilio.garrysmod.modapk.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

@Suppress("SpellCheckingInspection", "unused")
object RemoteConfigKeys {

    /**
     * Values stay at these defaults until something is stored: int_interval is 1, the rest are
     * empty strings.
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
     * Each getter reads SharedPreferences on every access; nothing is cached.
     */
    val int_interval: Int
        get() = intIntervalPref.getValue(this, this::int_interval)

    /**
     * Backed by the app_key preference, not a max_key one.
     */
    val max_key: String
        get() = appKeyPref.getValue(this, this::max_key)

    val interstitial_splash: String
        get() = interSplashPref.getValue(this, this::interstitial_splash)

    val interstitial: String
        get() = interPref.getValue(this, this::interstitial)

    val reward: String
        get() = rewardPref.getValue(this, this::reward)

    val banner: String
        get() = bannerPref.getValue(this, this::banner)

    val native: String
        get() = nativePref.getValue(this, this::native)

    val admob_open: String
        get() = admobOpenPref.getValue(this, this::admob_open)

    val ad_config: String
        get() = adConfigPref.getValue(this, this::ad_config)

    /**
     * Settings are applied before defaults; both calls return tasks that are not awaited here.
     */
    private val remoteConfigLazy: Lazy<FirebaseRemoteConfig> = lazy {
        val config = FirebaseRemoteConfig.getInstance().apply {
            setConfigSettingsAsync(remoteConfigSettingsLazy.value)
        }
        config.setDefaultsAsync(R.xml.filename)
        config
    }

    private val remoteConfigSettingsLazy: Lazy<FirebaseRemoteConfigSettings> = lazy {
        FirebaseRemoteConfigSettings.Builder().apply {
            // A 3600-second fetch timeout is one hour; other settings keep library defaults.
            fetchTimeoutInSeconds = 3600
        }.build()
    }
}
