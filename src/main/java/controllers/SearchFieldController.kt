/*
 * Caches the search field's text as query on each updateState call; a null field or null text
 * yields an empty query.
 */
package controllers

import android.widget.EditText

/** A search field; updateState takes the field's current text as the query. */
class SearchFieldController(@JvmField val editText: EditText?) {
    var query = ""
        private set

    fun updateState() {
        query = editText?.text?.toString().orEmpty()
    }
}
