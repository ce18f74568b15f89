/*
 * Accepts a name only if it is error_log_, then one or more digits, then a json ending;
 * error_log_42.json passes, error_log_.json does not.
 */
package app.logs

import java.io.File
import java.io.FilenameFilter
import java.util.regex.Pattern

object ErrorLogFilter : FilenameFilter {

    override fun accept(file: File?, name: String): Boolean {
        val uploadFormat = "^%s[0-9]+.json$"
        val uploadPattern = String.format(uploadFormat, "error_log_")
        return Pattern.compile(uploadPattern).matcher(name).matches()
    }
}
