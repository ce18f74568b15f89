/*
 * Keeps unsent events as one serialized list in a single file; takeAll and append are synchronized
 * on the object, so one read-and-rewrite never interleaves with another.
 */
package app.events

import com.dalvilio.garrysmod.modapk.App
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/** Events that could not be sent, kept in the app's files dir until the next flush. */
object EventFileStore {
    private val file get() = File(App.instance.filesDir, "pending_events")

    /** Reads the saved events and clears the file. */
    @Synchronized
    fun takeAll(): List<Event> = read().also { file.delete() }

    /** Appends events to the saved ones. */
    @Synchronized
    fun append(events: List<Event>) {
        val all = ArrayList(read()).apply { addAll(events) }
        ObjectOutputStream(file.outputStream()).use { it.writeObject(all) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun read(): List<Event> {
        if (!file.exists()) return emptyList()
        return try {
            ObjectInputStream(file.inputStream()).use { it.readObject() as List<Event> }
        } catch (e: Exception) {
            e.printStackTrace()
            // An unreadable file reads as empty; the next append then replaces it with only the
            // new events.
            emptyList()
        }
    }
}
