/*
 * Acts on the rewarded ad session's result code: 10 does nothing, 11 shows a failed-download
 * toast, and any other code runs onDone.
 */
package app.ui.actions

import android.widget.Toast
import app.ads2.ValueListener
import app.ads3.MaxAdSession
import com.dalvilio.garrysmod.modapk.R
import com.dalvilio.garrysmod.modapk.ui.list.DetailActivity

class DownloadCallback(private val activity: DetailActivity, private val onDone: () -> Unit) :
    ValueListener.SimpleValueListener<MaxAdSession>() {
    override fun onResult(code: Int, adapter: MaxAdSession) {
        when (code) {
            10 -> { }
            11 -> Toast.makeText(activity, R.string.fail_download, Toast.LENGTH_LONG).show()
            else -> onDone()
        }
    }


}
