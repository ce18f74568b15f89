/*
 * Formats a resource ID as @package:type/entry, leaving out the package when the top byte is 0x7f,
 * or as #hex when Resources is null.
 */
package app.util

import android.content.res.Resources

object ResourceNames {
    fun getResourceName(resources: Resources?, resourceId: Int): String {
        if (resources == null) {
            // For example, 0x7f010002 becomes #7f010002.
            return "#" + Integer.toHexString(resourceId)
        }
        var prefix: String = ""
        var separator: String = ""
        // 包 ID 为 0x7f（应用自身资源）时省略包名
        if (resourceId ushr 24 and 255 != 127) {
            prefix = resources.getResourcePackageName(resourceId)
            separator = ":"
        }
        val typeName: String = resources.getResourceTypeName(resourceId)
        val entryName: String = resources.getResourceEntryName(resourceId)
        // For example, an ID in the 0x7f range of type string with entry title yields
        // @string/title.
        return "@" + prefix + separator + typeName + "/" + entryName
    }
}
