/*
 * Backs a property with a SharedPreferences entry under a fixed key, choosing the typed getter or
 * setter from the runtime type of the default or new value. Long, String, Int, Boolean and Float
 * are stored directly. Any other type is Java-serialized into a URL-encoded string. The
 * companion's appContext and prefsName must be set before an instance is created, because the
 * preferences handle is resolved only once, at construction.
 */
package app.support

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PrefsDelegate<T : Any>(
    private val key: String,
    private val defaultValue: T
) : ReadWriteProperty<Any, T> {
    /**
     * This stays null if appContext was null at construction. Reads then fall back to the empty
     * string and writes are dropped.
     */
    private val prefs = prefsName?.let { appContext?.getSharedPreferences(it, Context.MODE_PRIVATE) }
    override fun getValue(thisRef: Any, property: KProperty<*>): T = when (defaultValue) {
        is Long -> prefs?.getLong(key, defaultValue)
        is String -> prefs?.getString(key, defaultValue)
        is Int -> prefs?.getInt(key, defaultValue)
        is Boolean -> prefs?.getBoolean(key, defaultValue)
        is Float -> prefs?.getFloat(key, defaultValue)
        else -> (prefs?.getString(key, serialize(defaultValue)))?.let {
            // This reverses serialize: it URL-decodes the string, then maps each char back to one
            // byte through ISO-8859-1 before reading the object.
            val base64: ByteArray = URLDecoder.decode(it, "UTF-8").toByteArray(charset("ISO-8859-1"))
            val bais: ByteArrayInputStream = ByteArrayInputStream(base64)
            val ois: ObjectInputStream = ObjectInputStream(bais)
            val obj = ois.readObject()
            ois.close()
            bais.close()
            obj
        }
    } as T? ?: "" as T

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        val editor = prefs?.edit()
        when (value) {
            is Long -> editor?.putLong(key, value)
            is String -> editor?.putString(key, value)
            is Int -> editor?.putInt(key, value)
            is Boolean -> editor?.putBoolean(key, value)
            is Float -> editor?.putFloat(key, value)
            else -> editor?.putString(key, serialize(value))
        }?.commit()
    }

    companion object {
        var appContext: Application? = null
        var prefsName: String = "default"

        fun serialize(obj: Any?): String {
            val byteArrayOutputStream: ByteArrayOutputStream = ByteArrayOutputStream()
            val objectOutputStream: ObjectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            objectOutputStream.writeObject(obj)
            val serStr: String = URLEncoder.encode(byteArrayOutputStream.toString("ISO-8859-1"), "UTF-8")
            objectOutputStream.close()
            byteArrayOutputStream.close()
            return serStr
        }
    }
}
