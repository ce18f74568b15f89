/*
 * Navigates from activity to next once an interstitial result arrives.
 */
package callbacks

import android.app.Activity
import android.content.Intent
import app.ads2.ValueListener
import app.ads3.MaxAdSession

/**
 * An interstitial's listener that opens the next screen and closes this one once the result is not
 * 10 (shown): after the ad closes, or at once when none is ready.
 */
class OpenAfterAd(private val activity: Activity, private val next: Class<out Activity>) :
    ValueListener.SimpleValueListener<MaxAdSession>() {
    override fun onResult(type: Int, value: MaxAdSession) {
        // Skipping 10 waits for the close; every other code starts next and finishes this
        // activity, so Back cannot return to it.
        if (type != 10) {
            activity.startActivity(Intent(activity, next))
            activity.finish()
        }
    }
}
