/*
 * Implements many unrelated callback interfaces in one class; mode is fixed at construction and
 * every override branches on it. Each method casts or forwards its argument for the chosen mode,
 * so pairing a mode with the wrong interface or argument type fails with ClassCastException only
 * at call time. onComplete holds the app logic: it copies the remote config values int_interval
 * and ad_config into RemoteConfigKeys, refreshes the ad unit ids from ad_config, then reports the
 * stored values to analytics and to the debug log.
 */
package app.support

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import androidx.core.os.bundleOf
import com.applovin.exoplayer2.g_2
import com.applovin.exoplayer2.j.i_2
import com.applovin.exoplayer2.l.h_2
import com.applovin.exoplayer2.l.m_2
import com.applovin.exoplayer2.l.p_2
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.abt.component.AbtRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.remoteconfig.RemoteConfigRegistrar
import j3.e_2
import p2.d_2
import p2.r_2
import t3.c_2
import x0.j_2
import x0.o_2

/**
 * Shared callback implementation; [mode] selects which behaviour an instance provides.
 */
class LibraryCallback(@JvmField val mode: Int) : Interpolator, AppLovinSdk.SdkInitializationListener,
    OnCompleteListener<Any>,
    p_2.b_2<Any?>, g_2.a_2<g_2>, h_2<Any?>, com.applovin.exoplayer2.d.h_2.a_2,
    com.applovin.exoplayer2.g.e.g_2.a_2, n0.h_2, o_2.a_2<Any?, Any?>,
    d_2<Any?>
{
    /**
     * Does nothing with the exception, whatever the mode.
     */
    override fun a(e: Exception?){}

    /**
     * Codes 11 and 12 call b() and c(); every other code falls through to a(), so an unmapped code
     * is not rejected.
     */
    override fun accept(listener: Any?) {
        when (mode) {
            11 -> (listener as com.applovin.exoplayer2.d.g_2.a_2).b()
            12 -> (listener as com.applovin.exoplayer2.d.g_2.a_2).c()
            else -> (listener as com.applovin.exoplayer2.d.g_2.a_2).a()
        }
    }

    /**
     * The input type depends on mode: code 27 reads the database, 28 always throws with the input as
     * cause, and any other code reads column 0 of the cursor's next row as a Long.
     */
    override fun apply(input: Any?): Any? {
        when (mode) {
            27 -> {
                // The query joins transport_contexts to events, so a context that no event refers
                // to is left out.
                val database = input as SQLiteDatabase
                // DISTINCT lists each transport context once, even when many events refer to it.
                return o_2.k(
                    database.rawQuery(
                        "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        arrayOf<String>()
                    ), j_2(1)
                ) as List<*>
            }
            28 -> {
                val e = input as Throwable
                throw y0.a_2("Timed out while trying to open db.", e)
            }
            else -> {
                // Each call advances the cursor by one row and leaves it open.
                val cursor = input as Cursor
                // An empty cursor yields 0L, so a missing row and a stored zero look the same to
                // callers.
                return if (cursor.moveToNext()) {
                    cursor.getLong(0)
                } else {
                    0L
                }
            }
        }
    }

    /**
     * Codes 0 to 4 pick their own factory; 5 and every higher code build the RemoteConfigRegistrar
     * component.
     */
    override fun e(container: r_2): Any? {
        return when (mode) {
            // Modes 0, 1 and 3 hand the container straight to their registrar's static factory.
            0 -> AbtRegistrar.a(container)
            1 -> TransportRegistrar.a(container)
            2 -> {
                // Mode 2 builds j3.d_2 from four values taken from the container; their order must
                // match j3.d_2's parameters.
                val context = container.a(Context::class.java)
                val key = container.a(j2.d_2::class.java).c()
                val set = container.c(e_2::class.java)
                val provider = container.d(t3.g_2::class.java)
                j3.d_2(context, key, set, provider)
            }
            3 -> FirebaseInstallationsRegistrar.a(container)
            4 -> {
                val set = container.c(t3.d_2::class.java)
                // The shared c_2.b value is created on first use and reused by every later call;
                // the first null check runs outside the lock, so once it exists no lock is taken.
                var instance = c_2.b
                if (instance == null) {
                    synchronized(c_2::class.java) {
                        // Reading c_2.b again inside the lock stops two threads that both saw null
                        // from each creating and storing an instance.
                        instance = c_2.b
                        if (instance == null) {
                            instance = c_2()
                            c_2.b = instance
                        }
                    }
                }
                // Every call returns a new t3.b_2, but all of them share the one c_2.b instance.
                t3.b_2(set, instance)
            }
            else -> RemoteConfigRegistrar.a(container)
        }
    }

    /**
     * Code 15 uses the d_2 check; every other code falls back to g_2.c.
     */
    override fun evaluate(value1: Int, value2: Int, value3: Int, value4: Int, value5: Int): Boolean {
        // Both branches take the five ints in the same order; mode 15 uses d_2.f, while mode 0 or
        // 16 uses g_2.c.
        return when (mode) {
            15 -> com.applovin.exoplayer2.e.f.d_2.f(value1, value2, value3, value4, value5)
            else -> com.applovin.exoplayer2.g.e.g_2.c(value1, value2, value3, value4, value5)
        }
    }

    override fun fromBundle(bundle: Bundle): g_2 {
        // Modes 10 and 17 to 23 each have their own parser; every other mode, 11 to 16 included,
        // reaches the else branch, so mode 15 restores through com.applovin.exoplayer2.m.o_2.
        return when (mode) {
            10 -> com.applovin.exoplayer2.b.d_2.b(bundle)
            17 -> com.applovin.exoplayer2.h.a.a_2.b(bundle)
            18 -> com.applovin.exoplayer2.h.a.a_2.a_3.b(bundle)
            19 -> com.applovin.exoplayer2.i.a_2.b(bundle)
            20 -> com.applovin.exoplayer2.j.c_2.c_3.d(bundle)
            21 -> com.applovin.exoplayer2.j.c_2.e_2.b(bundle)
            22 -> i_2.b(bundle)
            23 -> com.applovin.exoplayer2.m.b_2.b(bundle)
            else -> com.applovin.exoplayer2.m.o_2.b(bundle)
        }
    }

    /**
     * Codes 0 to 5 map to distinct curves; any other code uses the anticipate curve (6).
     */
    override fun getInterpolation(value: Float): Float {
        // Mode 3 gets curve 3, while mode 9 or -1 falls outside 0..5 and gets curve 6; the
        // interpolator is looked up again on every call.
        return Transition.getInterpolator(if (mode in 0..5) mode else 6, null).getInterpolation(value)
    }

    override fun invoke(listener: Any?, flags: m_2) {
        // Mode plays no part; the listener must be a com.applovin.exoplayer2.a.b_2, or the cast
        // throws.
        com.applovin.exoplayer2.a.a_2.i0(listener as com.applovin.exoplayer2.a.b_2, flags)
    }

    override fun onComplete(task: Task<Any>) {
        // The interval is 1 when the g0 check passes; otherwise the value goes through Float, so
        // "3.7" becomes 3 and a non-numeric value throws NumberFormatException.
        val intInterval = if (RemoteConfigKeys.remoteConfigLazy.value.a("int_interval").isBlank()) 1
            else RemoteConfigKeys.remoteConfigLazy.value.a("int_interval").toFloat().toInt()
        RemoteConfigKeys.int_interval = intInterval
        val ad_config = RemoteConfigKeys.remoteConfigLazy.value.a("ad_config")
        RemoteConfigKeys.ad_config = ad_config
        // Ad unit ids are overwritten only when ad_config is non-empty; otherwise the values
        // already held are kept.
        if (!TextUtils.isEmpty(RemoteConfigKeys.ad_config)) {
            // Malformed ad_config makes fromJson throw, and nothing after this line runs. Gson
            // reads untyped numbers as Double, so a JSON value 5 is stored as the string "5.0"; a
            // JSON null counts as a missing key.
            val temp = JsonHelper.fromJson(
                Map::class.java, RemoteConfigKeys.ad_config
            )


            // A missing key keeps the value already held.
            val app_key = temp["app_key"]?.toString() ?: RemoteConfigKeys.max_key
            RemoteConfigKeys.max_key = app_key
            val banner = temp["banner"]?.toString() ?: RemoteConfigKeys.banner
            RemoteConfigKeys.banner = banner
            val nativ = temp["native"]?.toString() ?: RemoteConfigKeys.native
            RemoteConfigKeys.native = nativ
            val rewarded: String = temp["reward"]?.toString() ?: RemoteConfigKeys.reward
            RemoteConfigKeys.reward = rewarded
            // Key and field names differ in places: app_key fills max_key, and inter and
            // inter_splash fill interstitial and interstitial_splash.
            val interstitial: String = temp["inter"]?.toString() ?: RemoteConfigKeys.interstitial
            RemoteConfigKeys.interstitial = interstitial
            val interSplash: String = temp["inter_splash"]?.toString() ?: RemoteConfigKeys.interstitial_splash
            RemoteConfigKeys.interstitial_splash = interSplash
            val open = temp["admob_open"]?.toString() ?: RemoteConfigKeys.admob_open
            RemoteConfigKeys.admob_open = open

        }

        // This runs after parsing, so the event reports the values just stored.
        AnalyticsLogger.logEventWithDefaults(
            "remoteConfig", bundleOf(
                "int_interval" to RemoteConfigKeys.int_interval,
                "ad_config" to RemoteConfigKeys.ad_config

            )

        )


        // Builds the log text from a fresh Bundle of the same two values, which JsonHelper writes
        // as a JSON object.
        val message = JsonHelper.toJson(
            bundleOf(
                "int_interval" to RemoteConfigKeys.int_interval,
                "ad_config" to RemoteConfigKeys.ad_config

            )

        )

        // Long messages are logged in 4000-character chunks.
        val logTag = "remoteConfig"
        // A message of exactly 4000 characters still goes out in one call.
        if (message.length > 4000) {
            var i = 0
            while (i < message.length) {
                // A 9000-character message logs under remoteConfig0, remoteConfig4000 and
                // remoteConfig8000, and the last chunk holds 1000 characters.
                if (i + 4000 < message.length) {
                    Log.d("$logTag$i", message.substring(i, i + 4000))
                } else {
                    Log.d("$logTag$i", message.substring(i))
                }
                i += 4000
            }
        } else {
            Log.d(logTag, message)
        }
    }

    override fun onSdkInitialized(sdkConfiguration: AppLovinSdkConfiguration) {
        // Only logs a fixed debug line; neither mode nor the configuration plays any part.
        Log.d("App","ad is success ")
    }

    override fun release() {
        // Every mode runs the same static release call.
        com.applovin.exoplayer2.d.h_2.a_2.b()
    }
}
