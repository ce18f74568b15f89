/*
 * Robolectric test helpers: start the manifest's content providers by hand, run the main-looper
 * work due within a span of seconds, and flatten an activity's visible text into one line for
 * assertions.
 */
package screens

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.lambda.common.http.HttpProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the manifest's providers, as Android does at process start (Robolectric does not). */
fun startProviders() {
    Robolectric.setupContentProvider(HttpProvider::class.java, "com.dalvilio.garrysmod.modapk.httpprovider")
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.dalvilio.garrysmod.modapk.androidx-startup")
}

/**
 * With the default of 0, only tasks that are already due run. idle(5) runs everything scheduled
 * within the next five seconds, moving the clock forward as it goes.
 */
fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** The activity's name and the texts it shows. */
fun describe(activity: Activity): String {
    val texts = ArrayList<String>()
    fun walk(view: View) {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped as well.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) texts += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(activity.window.decorView)
    return "${activity.javaClass.simpleName}: ${texts.joinToString(" | ")}"
}
