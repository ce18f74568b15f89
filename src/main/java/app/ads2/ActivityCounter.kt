/*
 * Counts activities through lifecycle callbacks: creations and destructions move liveCount, while
 * starts and stops move startedCount and log it. When a destroy brings liveCount to zero or below,
 * AdController.sdkInitialized is set back to false.
 */
package app.ads2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

class ActivityCounter : Application.ActivityLifecycleCallbacks {

    var startedCount: Int = 0
    /**
     * This count is not clamped, so a destroy without a matching create takes it below zero, and
     * the check on destroy still treats that as empty.
     */
    var liveCount: Int = 0
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ++this.liveCount
    }

    override fun onActivityStarted(activity: Activity) {
        val count = ++this.startedCount
        Log.d("LambdaActivity", "" + count + "onActivityStarted mCount：")
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        val count = this.startedCount - 1
        this.startedCount = count
        Log.d("LambdaActivity", "" + count + "onActivityStopped mCount：")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        val count = this.liveCount - 1
        this.liveCount = count
        // 所有 Activity 均已销毁时重置标记
        if (count <= 0) {
            AdSdkHolder.activityCounter
            AdController.sdkInitialized = false
        }
    }
}
