/*
 * Sends a device attribution request over HTTP POST, with retries, and passes a valid parsed
 * response to a listener. buildRequestContent collects device, app and network fields into a map,
 * adds caller parameters, signs the key-sorted map with an MD5 digest over the configured key, and
 * URL-encodes the result. sendRequest posts that body to the configured host and reports outcomes
 * as events through the shared EventClient callback. On a non-200 reply, an invalid body or most
 * exceptions it sleeps and calls itself again, counting attempts in the instance's retryCount
 * until the limit ends the chain with onError.
 */
package attribution

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.WindowManager

import app.network.AppPrefs
import app.support.JsonHelper

import client.EventClient

import java.io.BufferedInputStream
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.TreeMap
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean


import model.AttributionResponse
import app.util.Logger
import request.RequestError

import util.PrefsStore

import com.dalvilio.garrysmod.modapk.App
import util.NetworkTypeNames

/**
 * Holds per-client state: startTime is the reference for the reported response time, and
 * retryCount is shared across the whole recursive retry chain.
 */
class AttributionClient {
    @JvmField
    var startTime: Long = 0
    /**
     * Increased only in retryAfterDelay; once it reaches RETRY_COUNT, sendRequest stops before
     * opening a connection.
     */
    @JvmField
    var retryCount = 0

    companion object {
        /**
         * With retryCount starting at 0, this allows one first attempt plus three retries, so four
         * requests at most.
         */
        private const val RETRY_COUNT: Int = 3
        private const val TIME_OUT: Int = 30 * 1000 // 30 seconds

        @Volatile
        @JvmField
        var instance: AttributionClient? = null

        /**
         * Logs a "conversion_req_fail" event whose bundle carries the reason string; nothing
         * happens if no callback is set.
         */
        @JvmStatic
        fun reportFailure(reason: String) {
            val bundle = Bundle()
            bundle.putString("reason", reason)
            EventClient.callback?.logEvent(bundle, "conversion_req_fail")
        }

        /** 构造请求内容。 */
        @JvmStatic
        fun buildRequestContent(extraParams: HashMap<String, String>): String {
            // Builds the parameter map in a fixed set order, but later entries with the same key
            // replace earlier ones, so caller values override every default.
            val content = StringBuilder()
            val first = AtomicBoolean(true)
            // Throws NullPointerException if no request configuration has been set.
            val signKey: String = EventClient.requestConfig!!.key
            val params = HashMap<String, String?>()
            params["rid"] = UUID.randomUUID().toString()
            params["ts"] = java.lang.String.valueOf(System.currentTimeMillis())
            params["app"] = App.instance.packageName
            val packageName: String? = App.instance.packageName
            // A null or blank package name, or one the package manager cannot find, gives version
            // code -1.
            val versionCode: Int = if (packageName == null || packageName.all { Character.isWhitespace(it) }) {
                -1
            } else {
                try {
                    val packageInfo: PackageInfo? = App.instance.packageManager.getPackageInfo(packageName, 0)
                    packageInfo?.versionCode ?: -1
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    -1
                }
            }
            params["avc"] = versionCode.toString() + ""
            val did: String = PrefsStore.get("").prefs.getString("pref_request_params_did", "")!!
            // An empty stored value counts as missing, so a new random id is generated and
            // persisted; later calls reuse it.
            params["did"] = if (!did.equals("")) {
                did
            } else {
                UUID.randomUUID().toString()
                    .also { PrefsStore.get("").prefs.edit().putString("pref_request_params_did", it).apply() }
            }
            var andid: String? = Settings.Secure.getString(App.instance.contentResolver, "android_id")
            // A null ANDROID_ID, or one equal to this specific constant, is sent as an empty
            // string.
            params["andid"] = if ("9774d56d682e549c" == andid) {
                ""
            } else if (andid == null) {
                ""
            } else {
                andid
            }

            params["oaid"] = ""
            // screen width
            val windowManager = App.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
            val screenWidth: Int = if (windowManager == null) {
                -1
            } else {
                val point = Point()
                windowManager.defaultDisplay.getRealSize(point)
                point.x
            }
            // Converts pixels to rounded density-independent units: 1080 px at density 2.75 gives
            // 392.7 + 0.5, truncated to 393; with no window manager, -1 px at density 2.75 gives
            // 0.
            params["sw"] = ((screenWidth / Resources.getSystem().displayMetrics.density + 0.5f).toInt()).toString() + ""
            params["lang"] = Resources.getSystem().configuration.locales[0].language
            params["os"] = "android"
            params["osv"] = Build.VERSION.SDK_INT.toString() + ""
            params["mfr"] = Build.MANUFACTURER
            params["brand"] = Build.BRAND
            val deviceModel: String? = Build.MODEL
            // Trims the model and removes all whitespace, so "Pixel 7 Pro" becomes "Pixel7Pro"; a
            // null model becomes empty.
            params["model"] = deviceModel?.trim()?.replace(Regex("\\s*"), "") ?: ""
            // screen height
            val windowManager2 = App.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
            var screenHeight = -1
            if (windowManager2 != null) {
                val point = Point()
                windowManager2.defaultDisplay.getRealSize(point)
                screenHeight = point.y
            }
            // Same conversion as the width: 2400 px at density 2.75 gives 872.7 + 0.5, truncated
            // to 873.
            params["sh"] = (screenHeight / Resources.getSystem().displayMetrics.density + 0.5f).toInt().toString() + ""
            params["so"] =
                if (App.instance.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) "portrait" else "landscape"

            // connection type: 1 ethernet, 2 wifi, 3 5G, 4 4G, 5 3G, 6 2G, 7 unknown, 8 none
            var connectionType = 8
            // Network type 9 is checked first; a connected or connecting state there gives type 1
            // before the active network is looked at.
            val manager: ConnectivityManager? =
                App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val networkInfo: NetworkInfo? = manager?.getNetworkInfo(9)
            val state: NetworkInfo.State? = networkInfo?.state
            val ethernetConnectState: Boolean =
                state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING
            if (ethernetConnectState) {
                connectionType = 1
            } else {
                val manager2: ConnectivityManager? =
                    App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                val networkInfo2: NetworkInfo? =
                    manager2?.activeNetworkInfo
                if (networkInfo2 == null || !networkInfo2.isAvailable) {
                    connectionType = 8
                } else if (networkInfo2.type == ConnectivityManager.TYPE_WIFI) {
                    connectionType = 2
                } else if (networkInfo2.type == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile subtypes map to 6, 5, 4 or 3; an unlisted subtype falls back to its
                    // name, where "TD-SCDMA", "WCDMA" or "CDMA2000" in any case give 5 and
                    // anything else gives 7.
                    connectionType = when (networkInfo2.subtype) {
                        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> 6
                        TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> 5
                        TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> 4
                        TelephonyManager.NETWORK_TYPE_NR -> 3
                        else -> if (networkInfo2.getSubtypeName()
                                .equals("TD-SCDMA", ignoreCase = true) || networkInfo2.getSubtypeName()
                                .equals("WCDMA", ignoreCase = true) || networkInfo2.getSubtypeName()
                                .equals("CDMA2000", ignoreCase = true)
                        ) 5 else 7
                    }
                } else {
                    connectionType = 7
                }
            }
            // Drops the first eight characters of the type's name and lowercases the rest in the
            // English locale.
            params["nt"] = NetworkTypeNames.nameOf(connectionType).substring(8).lowercase(Locale.ENGLISH)
            // Integer division truncates toward zero: an offset of +5:30 (19800000 ms) gives 5,
            // and -3:30 gives -3.
            params["tzoff"] = (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60 / 60 / 1000).toString() + ""
            params["rf"] = AppPrefs.referrer
            params["chn"] = ""
            params["dl"] = ""
            params["pvc"] = "2"
            val uid: String = PrefsStore.get("").prefs.getString("pref_request_params_uid", "")!!
            params["uid"] = if (!uid.equals("")) {
                uid
            } else {
                UUID.randomUUID().toString()
                    .also { PrefsStore.get("").prefs.edit().putString("pref_request_params_uid", it).apply() }
            }
            // The first-install time is stored once, on the first build; every later build sends
            // that same stored value.
            params["fi"] = let {
                var firstInstall = PrefsStore.get("").prefs.getLong("pref_request_params_fi", -1L)
                if (firstInstall == -1L) {
                    firstInstall = System.currentTimeMillis()
                    PrefsStore.get("").prefs.edit().putLong("pref_request_params_fi", firstInstall).apply()
                }
                firstInstall
            } . toString() + ""
            params["dpi"] = Resources.getSystem().displayMetrics.densityDpi.toString() + ""
            params["promo_source"] = ""

            params.putAll(extraParams)

            /* 生成签名. */
            val sign = StringBuilder()
            val signFirst = AtomicBoolean(true)
            // The signature string joins unencoded key=value pairs with '&' in ascending key
            // order, for example "a=1&b=2"; a null value appears as "null".
            for ((key, value) in TreeMap(params).entries) {
                if (signFirst.getAndSet(false)) {
                    sign.append(key).append("=").append(value)
                } else {
                    sign.append("&").append(key).append("=").append(value)
                }
            }
            val signStr = sign.toString()
            var md5Sign = ""
            if (!TextUtils.isEmpty(signStr)) {
                try {
                    val bytes =
                        MessageDigest.getInstance("MD5").digest("$signStr$signKey".toByteArray(Charset.defaultCharset()))
                    val sb = StringBuilder()
                    for (b in bytes) {
                        // Masks the byte to 0-255 and pads it to two lowercase hex digits, so 0x0A
                        // becomes "0a"; the digest is 32 characters.
                        var kk = Integer.toHexString(b.toInt() and 0xFF)
                        if (kk.length == 1) {
                            kk = "0$kk"
                        }
                        sb.append(kk)
                    }
                    // If hashing throws, the sign stays empty and the request is still built.
                    md5Sign = sb.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            /* 填充参数. */
            params["sign"] = md5Sign

            // The body uses HashMap iteration order, not sorted order, and each value is
            // URL-encoded as UTF-8 while the key is not.
            for ((key, value) in params.entries) {
                if (first.getAndSet(false)) {
                    content.append(key).append("=").append(URLEncoder.encode(value.toString(), "UTF-8"))
                } else {
                    content.append("&").append(key).append("=").append(URLEncoder.encode(value.toString(), "UTF-8"))
                }
            }
            Logger.d("AttributionClient", "requestContent:" + content.toString())
            return content.toString()
        }
    }

    /** 延迟一段时间后重试。 */
    fun retryAfterDelay(params: HashMap<String, String>, listener: EventClient.ResultListener) {
        // retryCount is raised before sleeping, so the waits are 5 s, 10 s and 15 s; the sleep
        // blocks the calling thread, and an interrupt ends the chain with onError.
        try {
            /* 延时为5秒乘以重试次数. */
            Thread.sleep(5000L * ++retryCount)
            sendRequest(params, listener)
        } catch (e: InterruptedException) {
            e.printStackTrace()
            EventClient.callback?.onError(RequestError())
        }
    }

    /**
     * Runs synchronously on the calling thread; each retry re-enters this method, so one call may
     * block for the waits plus several 30-second timeouts.
     */
    fun sendRequest(params: HashMap<String, String>, listener: EventClient.ResultListener) {
        try {
            /* 3次重试结束. */
            if (retryCount >= RETRY_COUNT) {
                EventClient.callback?.onError(RequestError())
                return
            }
            // Throws NullPointerException, caught by the general handler below and retried, if no
            // request configuration is set.
            val urlBuilder = Uri.withAppendedPath(Uri.parse(EventClient.requestConfig!!.host), "api/v1/attribution")
            val httpURLConnection = URL(urlBuilder.toString()).openConnection() as HttpURLConnection
            /* 超时时长30秒. */
            httpURLConnection.connectTimeout = TIME_OUT
            httpURLConnection.readTimeout = TIME_OUT
            httpURLConnection.requestMethod = "POST"
            httpURLConnection.useCaches = false
            httpURLConnection.doOutput = true
            // The body is rebuilt on every attempt, so each retry sends a new rid, ts and sign.
            val bytes = buildRequestContent(params).toByteArray(StandardCharsets.UTF_8)

            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            /* 写流. */
            httpURLConnection.outputStream.write(bytes)
            httpURLConnection.outputStream.close()

            httpURLConnection.connect()
            if (httpURLConnection.responseCode == 200) {
                val time = System.currentTimeMillis()
                /* 读流. */
                val inputStream = BufferedInputStream(httpURLConnection.inputStream)
                val buffer = ByteArray(1024)
                var read: Int
                val resultBuffer = StringBuilder()
                // Reads 1024-byte chunks until read returns -1 and decodes each chunk as UTF-8.
                while (inputStream.read(buffer, 0, 1024).also { read = it } != -1) {
                    resultBuffer.append(String(buffer, 0, read, StandardCharsets.UTF_8))
                }
                inputStream.close()
                val responseData = resultBuffer.toString()
                Logger.d("AttributionClient", "response:$responseData")
                /* 解析json. */
                val response = JsonHelper.fromJson(
                    AttributionResponse::class.java, responseData
                ) as AttributionResponse
                // Only data that is present and passes isValid reaches the listener; anything else
                // counts as a failure and is retried.
                if (response.getData() != null && response.getData().isValid()) {
                    run {
                        val bundle1 = Bundle()
                        EventClient.callback?.logEvent(bundle1, "conversion_req_suc")
                    }
                    val bundle = Bundle()
                    // Elapsed milliseconds from startTime until the 200 status arrived, so
                    // startTime must be set before the first attempt.
                    bundle.putLong("time", time - startTime)
                    EventClient.callback?.logEvent(bundle, "conversion_resp_time")
                    listener.onResult(response.getData())
                } else {
                    reportFailure("conersion_fail")
                    retryAfterDelay(params, listener)
                }
            } else {
                reportFailure("response_no200")
                retryAfterDelay(params, listener)
            }
        } catch (e: SocketTimeoutException) {
            // A timeout is reported and ends with onError at once, without retrying.
            e.printStackTrace()
            reportFailure("network_error")
            EventClient.callback?.onError(RequestError())
        } catch (e: ConnectException) {
            e.printStackTrace()
            reportFailure("network_error")
            // A refused or failed connection is retried after the growing delay.
            retryAfterDelay(params, listener)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any other failure, including a JSON parse error or a null configuration, is reported
            // as "conersion_fail" and retried.
            reportFailure("conersion_fail")
            retryAfterDelay(params, listener)
        }
    }
}
