/*
 * Batches analytics events and uploads them to the configured server's api/v1/event endpoint as a
 * signed form post. Events arrive through addEvent on a single-thread executor and collect in the
 * volatile eventStore. flush merges events held by EventFileStore into that store and hands its
 * list to sendEvents. sendEvents swaps in a fresh store and holds back an AppInstall event while
 * promo settings are not disabled. When the server host cannot be reached, it writes the batch to
 * EventFileStore; otherwise it builds device, promo and event parameters, signs them and posts
 * them on NetworkExecutor.
 */
package app.events

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.WindowManager
import app.init.SdkState
import app.ads.PromoSettings
import app.support.AnalyticsLogger
import app.network.ApiClient
import app.network.AppPrefs
import app.network.GaidProvider
import app.network.HttpExecutor
import app.network.HttpRequest
import app.network.JsonResponseHandler
import app.network.RequestBody
import app.network.HttpException
import com.dalvilio.garrysmod.modapk.App
import app.support.JsonHelper
import app.util.Hex
import app.util.LineSep
import app.util.Logger
import app.util.NetworkExecutor
import app.util.Versions
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.URLEncoder
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.TimeZone
import java.util.TreeMap
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture

object EventFlusher {
    /**
     * One thread runs every EventTask posted by addEvent, so event additions are applied one at a
     * time in submission order.
     */
    val executor = Executors.newSingleThreadScheduledExecutor()
    var flushFuture: ScheduledFuture<*>? = null
    var sessionId: UUID? = null
    val marker = object : Any() {}

    /**
     * Volatile so that a store swapped in by sendEvents is seen by other threads; the store object
     * itself is the lock that guards its events list.
     */
    @Volatile
    var eventStore: EventStore = EventStore()

    fun addEvent(event: Event) {
        Logger.d(AnalyticsLogger::class.java.getSimpleName(), "add appEvent: $event")
        // The add is queued rather than done inline, so callers return at once and the store is
        // updated on the executor thread.
        executor.execute(EventTask(event, 1))
    }

    fun flush(trigger: TriggerReason) {
        // Events handed to EventFileStore earlier, for instance when sendEvents found no
        // connectivity, are taken back and merged into the current store under its lock, so they
        // go out with this batch.
        val taken = EventFileStore.takeAll()
        val store = eventStore
        synchronized(store) { store.events.addAll(taken) }
        val current = eventStore
        // The list given to sendEvents is the store's own list, read under its lock; sendEvents
        // then replaces eventStore, so new events collect in a separate store.
        val pending = synchronized(current) { current.events }
        sendEvents(trigger, pending)
    }

    /* Sends the events together with device and promo parameters, signed with an MD5 of the sorted query. */
    fun sendEvents(trigger: TriggerReason, rawEvents: List<Event>) {
        // Never set, so the throttle below does not apply.
        val throttleEnabled: Boolean? = null
        if (throttleEnabled == true) {
            if (PromoSettings.source.isEmpty() && System.currentTimeMillis() - PromoSettings.lastTime() <= 30000L) return
        }

        // While promo settings are not disabled, AppInstall events are left out of the upload and
        // the first one is queued again below. Example: [AppInstall, Open] with promo enabled
        // posts only Open and keeps AppInstall pending.
        val events = if (PromoSettings.isDisabled()) rawEvents else rawEvents.filter { it.name != "AppInstall" }

        Logger.d(
            AnalyticsLogger::class.java.getSimpleName(),
            String.format(Locale.ENGLISH, "Flushing %d events due to %s.", events.size, trigger)
        )
        // The store is replaced before the connectivity check, so from here the batch lives only
        // in events: it is either posted or appended to EventFileStore.
        eventStore = EventStore()
        if (!PromoSettings.isDisabled()) {
            // Only the first AppInstall in rawEvents goes into the new store; any further ones are
            // dropped along with the old store.
            rawEvents.firstOrNull { it.name == "AppInstall" }?.let {
                val store = eventStore
                synchronized(store) { store.events.add(it) }
            }
        }

        // When there is no connectivity, the batch is passed to EventFileStore.append instead of being sent.
        if (!pingOk()) {
            EventFileStore.append(events)
            return
        }
        // The failure callback wraps the same filtered batch that is posted. An empty batch
        // returns after the store reset and sends no request.
        val forwarder = BooleanResultForwarder(FlushOnFailureCallback(events))
        if (events.isEmpty()) return

        // This map is built only for the debug log; the request uses the identical base map below.
        val extra = LinkedHashMap<String, String?>().apply {
            put("events", eventsParam(events))
            put("svc", "37")
            put("promo_source", PromoSettings.source)
            put("promo_campaign", PromoSettings.campaign)
            put("promo_adgroup", PromoSettings.adgroup)
            put("promo_creative", PromoSettings.creative)
            put("promo_adgroup_id", PromoSettings.adgroupId)
            put("promo_campaign_id", PromoSettings.campaignId)
        }
        Logger.d(AnalyticsLogger::class.java.getSimpleName(), extra)

        // These entries are merged after the empty-value filter, so promo keys are sent even when
        // their values are empty.
        val base = LinkedHashMap<String, String?>().apply {
            put("events", eventsParam(events))
            put("svc", "37")
            put("promo_source", PromoSettings.source)
            put("promo_campaign", PromoSettings.campaign)
            put("promo_adgroup", PromoSettings.adgroup)
            put("promo_creative", PromoSettings.creative)
            put("promo_adgroup_id", PromoSettings.adgroupId)
            put("promo_campaign_id", PromoSettings.campaignId)
        }

        val fields = ArrayList<Pair<String, String>>()
        fields += "rid" to UUID.randomUUID().toString()
        fields += "ts" to System.currentTimeMillis().toString()
        fields += "app" to App.instance.packageName
        fields += "avc" to Versions.code().toString()
        fields += "did" to deviceId()
        val sid = Settings.Secure.getString(App.instance.getContentResolver(), "android_id")
        // One specific constant android_id value is treated like a missing one: both become empty
        // and are then dropped by the filter below.
        fields += "andid" to (if ("9774d56d682e549c" == sid) "" else (sid ?: ""))
        fields += "oaid" to ""
        fields += "sw" to dipSize(screenWidth())
        fields += "lang" to AppPrefs.lang
        fields += "os" to "android"
        fields += "osv" to Build.VERSION.SDK_INT.toString()
        fields += "mfr" to Build.MANUFACTURER
        fields += "brand" to Build.BRAND
        // The pattern matches any run of whitespace, so every space inside the model name is
        // removed, not only those at the ends.
        fields += "model" to (Build.MODEL?.let { it.trim().replace(Regex("\\s*"), "") } ?: "")
        fields += "sh" to dipSize(screenHeight())
        fields += "so" to (if (App.instance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) "portrait" else "landscape")
        // Drops the first eight characters of the name that networkType returns and lowercases the
        // rest.
        fields += "nt" to networkType().substring(8).lowercase(Locale.ENGLISH)
        // Millisecond offset divided down to whole hours, truncated toward zero. Example: UTC+5:30
        // gives 19800000 ms, which becomes 5.
        fields += "tzoff" to (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60 / 60 / 1000).toString()
        fields += "rf" to AppPrefs.referrer
        fields += "chn" to ""
        fields += "dl" to AppPrefs.dl
        fields += "pvc" to "2"
        fields += "uid" to userId()
        fields += "dpi" to Resources.getSystem().getDisplayMetrics().densityDpi.toString()

        // Entries with empty values are removed, so oaid and chn, which are always empty here,
        // never appear in the request.
        val filtered = LinkedHashMap<String, String>(24).apply {
            for ((k, v) in fields) put(k, v)
        }.filterValues { it.isNotEmpty() }

        val all = LinkedHashMap<String, String?>(filtered).apply { putAll(base) }

        val sb = StringBuilder()
        // The signing text lists every entry sorted by key as k=v joined with &, unencoded,
        // followed by the configured key. Example: {b=2, a=1} gives a=1&b=2 plus the key, and the
        // lowercase hex MD5 of that becomes sign.
        for ((k, v) in TreeMap(all)) sb.append("&").append(k).append("=").append(v)
        val body0 = sb.substring(1)
        val signInput = body0 + SdkState.config.key
        val signed = ((Hex.toHex(md5(signInput.toByteArray())).lowercase(Locale.ENGLISH)))
        all["sign"] = signed

        val keys = all.keys.toList()
        // Values are URL-encoded only after signing, so the signature covers the raw values; sign
        // is hex and is left unencoded.
        for (k in keys) if (k != "sign") all[k] = URLEncoder.encode(all[k], "UTF-8")

        // The body keeps insertion order: filtered device fields, then the base map, then sign.
        // The sorted order is used only for signing.
        val urlEncodedBody = java.lang.StringBuilder().apply {
            for (k in all.keys) append("&").append(k).append("=").append(all[k])
        }.substring(1)

        val url = Uri.withAppendedPath(Uri.parse(SdkState.config.host), "api/v1/event").toString()
        val type = "application/x-www-form-urlencoded;charset=utf-8"
        val payload = urlEncodedBody.toByteArray(Charset.forName("utf-8"))
        val requestBody = RequestBody(type, BufferedInputStream(ByteArrayInputStream(payload)), payload.size.toLong())
        val request = HttpRequest(url, 2, HttpRequest.Builder().defaultHeaders, requestBody)
        val client = ApiClient(request)
        try {
            val executor = HttpExecutor(request)
            val cb = JsonResponseHandler(forwarder, client)
            // onStart runs on the calling thread before the task is queued; the request itself
            // runs on NetworkExecutor.
            cb.onStart()
            NetworkExecutor.get().execute(executor.RequestTask(cb))
        } catch (e: Exception) {
            // Exceptions while building or queuing the request are reported through the same
            // forwarder, with the exception message as the error text.
            forwarder.onFailure(HttpException(errorMessage = e.message))
        }
    }

    /* Checks connectivity with a DNS lookup of the configured server host, falling back to pinging it. */
    private fun pingOk(): Boolean {
        try {
            val host = serverHost()
            val addr = InetAddress.getByName(host)
            // A successful lookup counts as reachable; only an UnknownHostException falls through
            // to the shell ping.
            if (addr != null) return true
        } catch (e: UnknownHostException) {
            e.printStackTrace()
        }
        val host = serverHost()
        // Sends four echo requests. Exit code 0 means reachable; -1 from runShell, meaning the
        // command could not run, counts as unreachable.
        val ok = runShell(String.format("ping -c 4 %s", host)) == 0
        return ok
    }

    private fun serverHost(): String = Uri.parse(SdkState.config.host).host ?: ""

    /* Runs the command in a shell and returns its exit code, or -1 if it could not be run. */
    private fun runShell(cmd: String): Int {
        var process: Process? = null
        var os: DataOutputStream? = null
        var ret = -1
        var reader: BufferedReader? = null
        var errReader: BufferedReader? = null
        try {
            // Starts a shell and writes the command to its stdin, followed by exit, so that the
            // shell ends and waitFor returns.
            process = Runtime.getRuntime().exec("sh", null, null)
            os = DataOutputStream(process.outputStream)
            os.write(cmd.toByteArray())
            os.writeBytes(LineSep.SEPARATOR)
            os.flush()
            os.writeBytes("exit" + LineSep.SEPARATOR)
            os.flush()
            ret = process.waitFor()
            reader = BufferedReader(InputStreamReader(process.inputStream, "UTF-8"))
            errReader = BufferedReader(InputStreamReader(process.errorStream, "UTF-8"))
            // Output is read only after the exit code is known and is discarded; the caller uses
            // only the code.
            while (reader.readLine() != null) {}
            while (errReader.readLine() != null) {}
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Each close has its own try, so one failing close does not skip the others or the
            // destroy.
            try { os?.close() } catch (e: IOException) { e.printStackTrace() }
            try { reader?.close() } catch (e: IOException) { e.printStackTrace() }
            try { errReader?.close() } catch (e: IOException) { e.printStackTrace() }
            process?.destroy()
        }
        return ret
    }

    private fun md5(s: ByteArray?): ByteArray? {
        // Null or empty input, or a runtime without MD5, yields null instead of a digest.
        if (s != null && s.isNotEmpty()) {
            try {
                val algo = MessageDigest.getInstance("MD5")
                algo.update(s)
                return algo.digest()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /* Stored device id; otherwise the advertising id, or a random UUID, is stored first. */
    private fun deviceId(): String {
        if (AppPrefs.did.isNotEmpty() && AppPrefs.did != "00000000-0000-0000-0000-000000000000") return AppPrefs.did
        if (GaidProvider.gaid.isNotEmpty() && GaidProvider.gaid != "00000000-0000-0000-0000-000000000000") {
            // The chosen id is stored before it is returned, so later calls take the first branch
            // and report the same id.
            AppPrefs.did = GaidProvider.gaid
        } else {
            AppPrefs.did = UUID.randomUUID().toString()
        }
        return AppPrefs.did
    }

    /* Stored user id, created as a random UUID on first use. */
    private fun userId(): String {
        if (AppPrefs.uid.isNotEmpty()) return AppPrefs.uid
        AppPrefs.uid = UUID.randomUUID().toString()
        return AppPrefs.uid
    }

    private fun dipSize(px: Int): String {
        val density = Resources.getSystem().displayMetrics.density
        // Pixels are converted to density-independent units and rounded by adding 0.5 before
        // truncating. Example: 1080 px at density 2.625 gives 411.43 + 0.5, which becomes "411".
        return ((px / density) + 0.5f).toInt().toString()
    }

    private fun screenWidth(): Int {
        // Without a window manager this returns -1, which dipSize turns into "0" at any density of
        // at least 1. getRealSize reports the full display size, system bars included.
        val wm = App.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager? ?: return -1
        val size = Point()
        wm.getDefaultDisplay().getRealSize(size)
        return size.x
    }

    private fun screenHeight(): Int {
        val wm = App.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager? ?: return -1
        val size = Point()
        wm.getDefaultDisplay().getRealSize(size)
        return size.y
    }

    /* Codes: 1 ethernet, 2 wifi, 3/4/5/6 mobile generations by subtype, 7 other, 8 none. */
    private fun networkType(): String {
        // Starts at 5, which subtypes in the second list and the three named subtypes below leave
        // unchanged.
        var type = 5
        val cm = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val state = cm?.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET)?.state
        // An ethernet link that is connected or connecting takes priority over whatever the active
        // network is.
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            type = 1
        } else {
            val activeCm = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val info = activeCm?.activeNetworkInfo
            if (info != null && info.isAvailable) {
                if (info.type == ConnectivityManager.TYPE_WIFI) {
                    type = 2
                } else if (info.type == ConnectivityManager.TYPE_MOBILE) {
                    // Example: subtype 13 yields 4, subtype 20 yields 3, subtype 1 yields 6, and
                    // subtype 3 keeps 5.
                    when (info.subtype) {
                        1, 2, 4, 7, 11, 16 -> type = 6
                        3, 5, 6, 8, 9, 10, 12, 14, 15, 17 -> {}
                        13, 18 -> type = 4
                        20 -> type = 3
                        else -> {
                            // Subtypes outside all the lists fall back to their name: those three
                            // names keep 5, and any other name gives 7.
                            val subtypeName = info.subtypeName
                            if (!subtypeName.equals("TD-SCDMA", ignoreCase = true)
                                && !subtypeName.equals("WCDMA", ignoreCase = true)
                                && !subtypeName.equals("CDMA2000", ignoreCase = true)
                            ) {
                                type = 7
                            }
                        }
                    }
                } else {
                    type = 7
                }
            } else {
                // No active network, or one reported as unavailable, gives 8.
                type = 8
            }
        }
        // The numeric code is turned into a name by NetworkTypeNames, and sendEvents strips that
        // name's first eight characters.
        return util.NetworkTypeNames.nameOf(type)
    }

    private fun eventsParam(events: List<Event>): String? {
        val list = ArrayList<Any?>()
        // Each event becomes one map, and the list of maps is serialized into a single JSON string
        // for the events parameter.
        for (e in events) list.addAll(listOf(e.toMap()))
        return JsonHelper.toJson(list)
    }
}
