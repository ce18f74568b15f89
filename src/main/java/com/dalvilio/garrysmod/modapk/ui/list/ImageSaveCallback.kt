/*
 * Copies a newly written image from the given path to the activity's savePath, or copies a
 * directory if the path is one. It then always asks the media scanner to index savePath as a JPEG,
 * reporting to a MediaScanListener.
 */
package com.dalvilio.garrysmod.modapk.ui.list

import android.media.MediaScannerConnection
import app.ui.actions.MediaScanListener
import files.FileUtils

class ImageSaveCallback(private val activity: DetailActivity) : (String) -> Unit {
    override operator fun invoke(path: String) {
        val sourceFile = FileUtils.toFile(path)
        val targetFile = FileUtils.toFile(activity.savePath)
        // When the path cannot be turned into a file, nothing is copied, but the scan below still
        // runs.
        if (sourceFile != null) {
            if (sourceFile.isDirectory) {
                FileUtils.copyDirectory(sourceFile, targetFile)
            } else {
                FileUtils.copyFile(sourceFile, targetFile)
            }
        }

        // Notify the gallery to update.
        MediaScannerConnection.scanFile(
            activity.applicationContext,
            arrayOf(activity.savePath),
            arrayOf("image/jpeg"),
            MediaScanListener(activity)
        )
    }
}
