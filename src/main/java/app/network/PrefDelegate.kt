/*
 * Backs a property with a key in a preferences store. Long, String, Int, Boolean and Float are
 * stored as native values, and anything else as a URL-encoded string of its Java serialization.
 * Every delegate reaches the same store through PrefsStore.get, and nothing is cached, so each
 * property access reads or writes the store directly.
 */
package app.network

import util.PrefsStore
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset
import kotlin.reflect.KProperty

internal class PrefDelegate<T>(private val key: String, private val defaultValue: T) {

    companion object {
        /**
         * Object bytes are mapped one char per byte through ISO-8859-1 and then URL-encoded so
         * they can be stored as a string; getValue undoes both steps in reverse order.
         */
        fun serialize(o: Any?): String {
            val byteArrayOutputStream = ByteArrayOutputStream()
            val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            objectOutputStream.writeObject(o)
            val encode = URLEncoder.encode(byteArrayOutputStream.toString("ISO-8859-1"), "UTF-8")
            objectOutputStream.close()
            byteArrayOutputStream.close()
            return encode
        }
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val sharedPreferences = PrefsStore.get("").prefs
        // The branch is chosen by the default's runtime type, so a property whose default is false
        // is read with getBoolean.
        val any: Any? = when (defaultValue) {
            is Long -> sharedPreferences.getLong(key, defaultValue)
            is String -> sharedPreferences.getString(key, defaultValue)
            is Int -> sharedPreferences.getInt(key, defaultValue)
            is Boolean -> sharedPreferences.getBoolean(key, defaultValue)
            is Float -> sharedPreferences.getFloat(key, defaultValue)
            else -> {
                // Other types are stored as URL-encoded Java serialization
                val string = sharedPreferences.getString(key, serialize(defaultValue))
                if (string != null) {
                    val decode = URLDecoder.decode(string, "UTF-8")
                    val byteArray = decode.toByteArray(Charset.forName("ISO-8859-1"))
                    val byteArrayInputStream = ByteArrayInputStream(byteArray)
                    val objectInputStream = ObjectInputStream(byteArrayInputStream)
                    val readObject = objectInputStream.readObject()
                    objectInputStream.close()
                    byteArrayInputStream.close()
                    readObject
                } else {
                    null
                }
            }
        }
        // A null result comes back as an empty string.
        @Suppress("UNCHECKED_CAST")
        return (any ?: "") as T
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Any) {
        val sharedPreferences = PrefsStore.get("").prefs
        // The branch is chosen by the runtime type of the new value; apply writes the change in
        // the background, while later reads already see it.
        when (value) {
            is Long -> sharedPreferences.edit().putLong(key, value).apply()
            is String -> sharedPreferences.edit().putString(key, value).apply()
            is Int -> sharedPreferences.edit().putInt(key, value).apply()
            is Boolean -> sharedPreferences.edit().putBoolean(key, value).apply()
            is Float -> sharedPreferences.edit().putFloat(key, value).apply()
            else -> {
                sharedPreferences.edit().putString(key, serialize(value)).apply()
            }
        }
    }
}
