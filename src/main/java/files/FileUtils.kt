/*
 * File helpers that report success as a Boolean instead of throwing. Copy errors are printed and
 * turned into false.
 */
package files

import java.io.File

object FileUtils {
    /** The file at path, or null for a blank path. */
    fun toFile(path: String?): File? = if (path.isNullOrBlank()) null else File(path)

    /** Copies source over target, making target's folders; false when nothing was copied. */
    fun copyFile(source: File, target: File?): Boolean {
        // A null target, or a source that is not a regular file, returns false before any I/O.
        if (target == null || !source.isFile) return false
        return try {
            // copyTo creates the target's missing parent folders and replaces an existing target
            // file.
            source.copyTo(target, overwrite = true)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** Copies the folder's whole tree into target. */
    fun copyDirectory(source: File, target: File?): Boolean {
        if (target == null || !source.isDirectory) return false
        return try {
            // An exception part way through leaves whatever was already copied in place and gives
            // false.
            source.copyRecursively(target, overwrite = true)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * A blank or null path gives false without touching the file system.
     */
    fun deleteFile(path: String?): Boolean = toFile(path)?.delete() ?: false
}
