// Stand-in for the event store of Google's transport runtime: a_2 is a function over a database
// result; k applies one to a cursor and closes the cursor.
package x0

import android.database.Cursor

class o_2 {
    interface a_2<T, U> {
        fun apply(input: T): U
    }

    companion object {
        @JvmStatic
        fun <T> k(cursor: Cursor, function: a_2<Cursor, T>): T = cursor.use { function.apply(it) }
    }
}
