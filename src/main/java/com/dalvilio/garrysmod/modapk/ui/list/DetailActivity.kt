/*
 * Shows one entry chosen in the list: it reads an index from the launching intent, closes itself
 * if the index is out of range, and otherwise fills an icon and a numbered title from it. The
 * download button hands the activity to an ActionClickListener with code 0. BitmapSaveTask decodes
 * the icon for the same index, writes it as a JPEG into internal storage, and passes that path to
 * ImageSaveCallback, which copies the file to savePath. savePath is fixed when the activity object
 * is built, so every save from one screen instance targets the same file name.
 */
package com.dalvilio.garrysmod.modapk.ui.list

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.ads.BannerHelper
import base.BaseActivity
import com.dalvilio.garrysmod.modapk.App
import com.dalvilio.garrysmod.modapk.R
import app.ui.actions.ActionClickListener
import databinding.ActivityDetailBinding
import app.support.AdIconIds
import app.support.AnalyticsLogger
import java.io.File
import java.io.FileOutputStream

class DetailActivity : BaseActivity<ActivityDetailBinding>() {

    /**
     * The index is read from the intent only on first access. It falls back to defaultIndex when
     * the extra is absent, and it is null only when the intent itself is null.
     */
    private val positionLazy = lazy { intent?.getIntExtra("position", defaultIndex) }
    /**
     * The path is computed once at construction, so the millisecond timestamp in the file name
     * never changes for this activity. When storage is not mounted, the path starts at the
     * separator, as in /<package>/<millis>.jpg.
     */
    val savePath: String = run {
        // Public pictures directory, or empty when external storage is not mounted
        var picturesPath = ""
        if ("mounted" == Environment.getExternalStorageState()) {
            val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            if (picturesDir != null) {
                picturesPath = picturesDir.absolutePath
            }
        }
        "$picturesPath${File.separator}${App.instance.packageName}${File.separator}${System.currentTimeMillis()}.jpg"
    }

    val position get() = positionLazy.value

    override fun createBinding(): ActivityDetailBinding {
        val view = layoutInflater.inflate(2131558428, null, false)
        // missingId is moved forward before each lookup, so when a lookup returns null the
        // exception below names the first required view that is absent.
        var missingId = 2131361978
        val downloadButton = ViewBindings.findChildViewById<FrameLayout>(view, 2131361978)
        if (downloadButton != null) {
            missingId = 2131362035
            // The card is only checked for presence and is not kept in the binding.
            if (ViewBindings.findChildViewById<CardView>(view, 2131362035) != null) {
                missingId = 2131362108
                val flBanner = ViewBindings.findChildViewById<FrameLayout>(view, 2131362108)
                if (flBanner != null) {
                    missingId = 2131362155
                    val icon = ViewBindings.findChildViewById<ImageView>(view, 2131362155)
                    if (icon != null) {
                        missingId = 2131362923
                        val title = ViewBindings.findChildViewById<TextView>(view, 2131362923)
                        if (title != null) {
                            return ActivityDetailBinding(view as ConstraintLayout, downloadButton, flBanner, icon, title)
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun init() {
        // Positions outside 0..6 close the screen before any view is touched. A null position
        // counts as 0 and passes this check.
        if ((position ?: 0) < 0 || (position ?: 0) > 6)
            return finish()

        AnalyticsLogger.logEventWithDefaults("downloadView")

        // The same index selects the icon resource that BitmapSaveTask later decodes.
        binding.icon.setImageResource(AdIconIds.iconResIds[position ?: defaultIndex])
        // The title shows the index counted from one, so position 2 reads as the download title
        // followed by 3.
        binding.title.text = "${getString(R.string.title_download)} ${position!! + 1}"
        binding.downloadButton.setOnClickListener(ActionClickListener(this, 0))
    }

    companion object {
        const val defaultIndex = 0
    }

    /**
     * Decodes the current position's icon and writes it at JPEG quality 100 to a timestamped file
     * in the app's internal files directory, then reports that path to ImageSaveCallback.
     */
    class BitmapSaveTask(private val activity: DetailActivity) : () -> Unit {
        override operator fun invoke() {
            val bitmap = BitmapFactory.decodeResource(
                activity.resources,
                AdIconIds.iconResIds[activity.position ?: defaultIndex]
            )
            val callback = ImageSaveCallback(activity)
            try {
                val filesDir = App.instance.filesDir
                val path = (filesDir?.absolutePath ?: "") + File.separator + System.currentTimeMillis() + ".jpg"
                val fileOutputStream = FileOutputStream(path)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                fileOutputStream.close()
                callback(path)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                Log.d("DetailActivity", "saveBimapAsWebp bug: $e")
                // The callback still runs with an empty path, so the media scan of savePath is
                // requested even when saving failed.
                callback("")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The banner is reloaded into the same container on every resume.
        BannerHelper.loadBanner(this, binding.flBanner)
    }
}
