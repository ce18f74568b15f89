/*
 * Captures one analytics event when it is constructed: a random id, the creation time, whether the
 * app is debuggable, and the bundle filtered down to simple values. toMap produces the short-keyed
 * form, and equals, hashCode and toString all build on the same six fields. Because the id is
 * random, two separately built events never compare equal, even with the same name and bundle.
 */
package app.events

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager.NameNotFoundException
import android.os.Bundle
import java.io.Serializable
import java.util.UUID
import com.dalvilio.garrysmod.modapk.App
import android.text.TextUtils

class Event(
    val category: Int,
    val name: String,
    bundle: Bundle
) : Serializable {
    val eventId: String
    val timestamp: Long
    val debug: Boolean
    var data: Map<String, Any>

    init {
        eventId = UUID.randomUUID().toString()
        timestamp = System.currentTimeMillis()
        val packageName = App.instance.packageName

        var isDebug = false
        if (!TextUtils.isEmpty(packageName)) {
            try {
                val app = App.instance.packageManager.getApplicationInfo(
                    packageName,
                    0
                )
                // Infix and binds tighter than !=, so this tests the debuggable bit; if the lookup
                // fails, debug stays false.
                isDebug = app.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
            } catch (ex: NameNotFoundException) {
                ex.printStackTrace()
            }
        }
        debug = isDebug

        data = emptyMap()
        val allData: MutableMap<String, Any?> = mutableMapOf()
        for (key in bundle.keySet()) {
            val value = bundle[key]
            // Null bundle values become a placeholder object, which the filter below then drops,
            // so null entries never reach data.
            allData[key] = value ?: Any()
        }
        // keep only booleans, numbers, strings and non-empty arrays whose first element is one of them
        data = allData.filterValues { value ->
            (value is Boolean ||
                    value is Number ||
                    value is String ||
                    (value is Array<*> && value.isNotEmpty() && (value[0] is Boolean || value[0] is Number || value[0] is String)))
        }.mapValues { it.value as Any }
    }

    fun toMap(): Map<String, Any> {
        return mapOf(
            "eid" to eventId,
            "ts" to timestamp,
            "cat" to category,
            "event" to name,
            "dbg" to debug,
            "data" to data
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Event) return false
        if (eventId != other.eventId) return false
        if (timestamp != other.timestamp) return false
        if (category != other.category) return false
        if (name != other.name) return false
        if (debug != other.debug) return false
        if (data != other.data) return false
        return true
    }

    /**
     * Combines the same fields that equals compares with the usual 31 multiplier, counting debug
     * as 1 or 0.
     */
    override fun hashCode(): Int {
        var result = eventId.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (if (debug) 1 else 0)
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return toMap().toString()
    }
}
