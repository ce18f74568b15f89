// Stand-in for Firebase's heart-beat controller: the app context, the app's storage key, the
// consumers and a lookup of the user-agent publisher it reports with. No heart beat is sent here.
package j3

import android.content.Context
import t3.g_2

class d_2(
    @JvmField val context: Context,
    @JvmField val key: String,
    @JvmField val consumers: Set<e_2>,
    @JvmField val userAgent: () -> g_2?
)
