package app.ads2

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.AdValue
import java.lang.ref.SoftReference

/**
 * 统一抽象的广告控制器基类。
 *
 * 职责：
 * - 记录 Activity 软引用与上下文；
 * - 持有 AdSdkHolder 中的 AppLovin SDK 实例；
 * - 统一事件日志入口，根据超时设定计算日志等级。
 *
 * 线程语义：不加锁。
 */
abstract class AdController {
    /** 日志等级基数（用于计算 logLevel）。 */
    val logBase: Int
    /** 日志事件接收器（由 AdSdkHolder 提供）。 */
    val logEvent: LogEventSink

    /** 主线程 Handler。 */
    val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    var enabled: Boolean? = null
    /** Activity 软引用。 */
    var activityRef: SoftReference<Activity>? = null
    /** 上下文（attachActivity 时为其 Application）。 */
    var appContext: Context? = null
    var progressCallback: ((Int) -> Unit)? = null
    /** 取自 AdSdkHolder 的 AppLovin SDK 实例。 */
    val appLovinSdk: AppLovinSdk? = AdSdkHolder.appLovinSdk
    /** 广告 ID。 */
    var adId: String = ""
    /** 放置位 ID。 */
    var placementId: String = ""
    /** 由 attach 时设置。 */
    var mediationType: Int? = 0
    /** 超时（毫秒），用于计算日志等级。 */
    var timeoutMillis: Long = 5000
    /** 写入日志参数的计数。 */
    var loadCount: Int = 0

    init {
        // 日志配置：从 AdSdkHolder 读取接收器。
        logBase = 5
        // mLogEvent is lateinit, so constructing any controller before it is set throws
        // UninitializedPropertyAccessException.
        logEvent = AdSdkHolder.mLogEvent
    }

    /**
     * 将控制器绑定到 Activity。
     *
     * 行为：
     * - 记录 Activity 软引用；
     * - 记录其 Application 作为上下文；
     * - 记录 mediationType。
     */
    open fun attachActivity(activity: Activity, eventType: Int?) {
        // The Activity can still be collected, so readers must handle get() returning null.
        this.activityRef = SoftReference<Activity>(activity)
        // The Application outlives the Activity, so appContext stays usable after the Activity is
        // destroyed.
        this.appContext = activity.application
        this.mediationType = eventType
    }

    /**
     * 将控制器绑定到任意 Context（多用于非 Activity 场景）。
     */
    open fun attachContext(context: Context, eventType: Int?) {
        // activityRef is left unchanged here.
        this.appContext = context
        this.mediationType = eventType
    }


    open fun onViewAdded(container: FrameLayout, adView: View?, isFullscreen: Boolean?) {}

    open fun onVisibilityChanged(visible: Boolean) {}

    open fun onReset() {}

    /**
     * 判断广告是否可用，默认返回 false。
     */
    open fun isAvailable(): Boolean = false

    /**
     * 统一事件日志入口。
     *
     * 流程：
     * - 填充 LogParams 公共字段（adId/eventType/loadCount/placementId/logLevel）；
     * - 交由 AdSdkHolder 提供的 LogEventSink 分发。
     */
    fun logEvent(eventType: Int, params: LogEventSink.LogParams, extra: Any?) {
        params.adId = adId
        // params.eventType takes mediationType, while the eventType argument is passed to log as
        // type.
        params.eventType = mediationType
        params.loadCount = loadCount
        params.placementId = placementId
        isAvailable()
        // The timeout is divided by 1000 as an integer first. 5000 ms gives log5(5) - 1 = 0, 25000
        // ms gives 1, and 5999 ms counts as 5 seconds.
        params.logLevel = (Math.log(timeoutMillis / 1000 * 1.0) / Math.log(logBase * 1.0)).toInt() - 1

        logEvent.log(eventType, params, extra)
    }

    companion object {
        /** 所有 Activity 销毁后由 ActivityCounter 置为 false。 */
        @Volatile
        var sdkInitialized: Boolean = false
    }

    /**
     * 日志事件接收器（由外部注入到 AdSdkHolder）。
     */
    interface LogEventSink {
        /**
         * @param type 事件类型
         * @param params 结构化事件参数（已填充公共字段）
         * @param extra 附加数据（可选）
         */
        fun log(type: Int, params: LogParams?, extra: Any?)

        /**
         * 日志参数模型。
         */
        class LogParams {
            var eventType: Int? = null
            var adId: String? = null
            var placementId: String? = null
            var loadCount: Int? = null
            var timestamp: Long? = null
            var price: Double? = null
            var width: Int? = null
            var currency: String? = null
            var adValue: AdValue? = null
            var logLevel: Int? = null
        }
    }
}
