/*
 * Checks the list and detail screens. The list mixes picture rows with ad slots, and a tapped row
 * opens the detail screen for that picture index. The detail screen shows or rejects an index, and
 * saving writes the picture to the shadowed pictures folder and sends it to the media scanner.
 * Download callbacks react to ad result codes, and FileUtils copies files and folders.
 */
package screens

import android.content.Intent
import android.os.Environment
import android.view.View
import app.ads.BannerHelper
import app.ads3.MaxAdSession
import app.support.AnalyticsEvents
import app.ui.actions.DownloadCallback
import app.ui.actions.MediaScanListener
import com.dalvilio.garrysmod.modapk.R
import com.dalvilio.garrysmod.modapk.ui.list.DetailActivity
import com.dalvilio.garrysmod.modapk.ui.list.ListActivity
import databinding.ItemDownloadBinding
import files.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ListTest {
    private fun openList(): ListActivity {
        val list = Robolectric.buildActivity(ListActivity::class.java).setup().get()
        idle(1)
        return list
    }

    /**
     * The !! fails the test when the row at that position has not been laid out.
     */
    private fun row(list: ListActivity, position: Int) =
        ItemDownloadBinding.bind(list.binding.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView)

    private fun openDetail(position: Int) =
        Robolectric.buildActivity(DetailActivity::class.java, Intent().putExtra("position", position)).setup().get()

    @Test
    fun listShowsPicturesWithAdSlots() {
        val list = openList()
        val adapter = list.Adapter
        // Items equal to 0 mark ad slots at positions 2, 5 and 8, and getItemType agrees with
        // them.
        assertEquals(listOf(2, 5, 8), adapter.items.indices.filter { adapter.items[it] == 0 })
        assertEquals(listOf(2, 5, 8), adapter.items.indices.filter { adapter.getItemType(it) == 0 })
        val first = row(list, 0)
        assertEquals("Mod 1", first.titleText.text)
        assertTrue(first.countText.text.endsWith("K") && first.downloadsText.text.endsWith("downloads"))
        // The counts are read by cutting the text before " K" and before " downloads". They must
        // fall within 2000 to 2999 and 3000 to 3999.
        assertTrue(first.countText.text.toString().substringBefore(" K").toInt() in 2000 until 3000)
        assertTrue(first.downloadsText.text.toString().substringBefore(" downloads").toInt() in 3000 until 4000)
        assertEquals(View.GONE, first.adContainer.visibility)
        assertEquals(View.VISIBLE, row(list, 2).adContainer.visibility)
        assertSame(list.binding.flBanner, BannerHelper.bannerContainer)
        assertTrue(AnalyticsEvents.pendingEvents.containsKey("modListView"))
    }

    @Test
    fun rowTapOpensThatPicture() {
        val list = openList()
        // Row 3 opens picture 2, because the ad slot at position 2 is not counted. Tapping the ad
        // slot itself sends -1.
        list.binding.recyclerView.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        idle()
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, intent.component!!.className)
        assertEquals(2, intent.getIntExtra("position", 99))
        list.binding.recyclerView.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle()
        assertEquals(-1, shadowOf(list).nextStartedActivity.getIntExtra("position", 99))
    }

    @Test
    fun detailShowsItsPictureOrCloses() {
        val detail = openDetail(3)
        // Index 3 shows a title ending in 4 and icon 3. Indexes 7 and -1 make the screen finish at
        // once.
        assertEquals(detail.getString(R.string.title_download) + " 4", detail.binding.title.text)
        assertEquals(R.drawable.ic_ad_icon_3, shadowOf(detail.binding.icon.drawable).createdFromResId)
        assertTrue(AnalyticsEvents.pendingEvents.containsKey("downloadView"))
        assertFalse(detail.isFinishing)
        assertTrue(openDetail(7).isFinishing)
        assertTrue(openDetail(-1).isFinishing)
    }

    @Test
    fun downloadSavesThePictureToTheGallery() {
        val pictures = Files.createTempDirectory("pictures")
        // With external storage mounted on a temporary folder, the save path must fall inside that
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowEnvironment.setExternalStoragePublicDirectory(pictures)
        val detail = openDetail(2)
        assertTrue(detail.savePath.startsWith(pictures.toString()))
        detail.binding.downloadButton.performClick()
        idle()
        assertTrue(AnalyticsEvents.pendingEvents.containsKey("downloadClick"))
        // The click writes a non-empty file and hands its path to the media scanner.
        assertTrue(File(detail.savePath).length() > 0)
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(detail.savePath))
        // The scanner calls back on its own thread.
        thread { MediaScanListener(detail).onScanCompleted(detail.savePath, null) }.join()
        idle()
        // The success toast appears only after the main looper runs what the scanner callback
        // posted.
        assertEquals(detail.getString(R.string.begin_download), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadCallbackActsOnTheAdResult() {
        val detail = openDetail(0)
        var saved = 0
        val callback = DownloadCallback(detail) { saved++ }
        val session = MaxAdSession(detail, 9, "reward", callback)
        // Code 10 shows no toast, and code 11 shows the failure text. Codes 1 and 4 each run the
        // save action once.
        callback.onResult(10, session)
        assertNull(ShadowToast.getLatestToast())
        callback.onResult(11, session)
        assertEquals(detail.getString(R.string.fail_download), ShadowToast.getTextOfLatestToast())
        callback.onResult(1, session)
        callback.onResult(4, session)
        assertEquals(2, saved)
    }

    @Test
    fun fileUtilsCopiesFilesAndFolders() {
        val dir = Files.createTempDirectory("files").toFile()
        val source = File(dir, "a/b.txt").apply { parentFile!!.mkdirs(); writeText("picture") }
        // The copy folder does not exist beforehand, so this passing test shows copyFile creating
        // the parent folder.
        FileUtils.copyFile(source, FileUtils.toFile(File(dir, "copy/b.txt").path))
        assertEquals("picture", File(dir, "copy/b.txt").readText())
        FileUtils.copyDirectory(File(dir, "a"), File(dir, "tree"))
        assertEquals("picture", File(dir, "tree/b.txt").readText())
        // An empty path gives null rather than a File.
        assertNull(FileUtils.toFile(""))
    }
}
