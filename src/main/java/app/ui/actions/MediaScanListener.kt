package app.ui.actions

import android.media.MediaScannerConnection
import android.net.Uri
import android.widget.Toast
import com.dalvilio.garrysmod.modapk.R
import com.dalvilio.garrysmod.modapk.ui.list.DetailActivity

class MediaScanListener(private val activity: DetailActivity) :
    MediaScannerConnection.OnScanCompletedListener {
    /**
     * The same toast is shown whatever path or uri the scan reports, null included. The scanner
     * calls back on its own thread, so the toast is made on the UI thread.
     */
    override fun onScanCompleted(path: String?, uri: Uri?) {
        activity.runOnUiThread { Toast.makeText(activity, R.string.begin_download, Toast.LENGTH_LONG).show() }
    }


}
