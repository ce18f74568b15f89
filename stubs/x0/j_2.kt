// Stand-in for a function of the transport runtime's event store, chosen by code: 1 reads every
// row of a cursor (the transport contexts) into a list of ContentValues.
package x0

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils

class j_2(@JvmField val c: Int) : o_2.a_2<Cursor, Any?> {
    override fun apply(input: Cursor): Any? = when (c) {
        1 -> ArrayList<ContentValues>().also { rows ->
            while (input.moveToNext()) {
                rows.add(ContentValues().also { DatabaseUtils.cursorRowToContentValues(input, it) })
            }
        }
        else -> throw UnsupportedOperationException("no function $c")
    }
}
