/*
 * Starts the app the way a launcher would: content providers first, then the activity named by the
 * package's launch intent, then the activity that this first screen starts. Each screen it reaches
 * is printed with describe, and nothing is asserted.
 */
package screens

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start, `mvn -B test -Dtest=AppStart` (not part of the suite): the providers, then the
 * launcher activity; it runs through the splash and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        startProviders()
        val context = RuntimeEnvironment.getApplication()
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher).setup().get()
        idle()
        println("screen: " + describe(splash))
        idle(11)
        // If the splash has started nothing by this point, next is null and the test fails when it
        // reads next.component.
        val next = shadowOf(splash).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val guide = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        idle()
        println("screen: " + describe(guide))
    }
}
