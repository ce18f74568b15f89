/*
 * Shares one Gson instance for both directions; malformed input makes fromJson throw Gson's
 * JsonSyntaxException.
 */
package app.support

import android.os.Bundle
import com.google.gson.Gson

object JsonHelper {
    private val gson = Gson()

    fun <T> fromJson(type: Class<T>, json: String): T = gson.fromJson(json, type)

    /** A Bundle is written as its key/value map. */
    fun toJson(value: Any): String =
        gson.toJson(if (value is Bundle) value.keySet().associateWith { value.get(it) } else value)
}
