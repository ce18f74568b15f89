// Stand-in for Firebase's transport registrar: a(container) builds its component, here bound to the
// app context only (no Firebase backend can be had).
package com.google.firebase.datatransport

import android.content.Context
import p2.r_2

class TransportRegistrar private constructor(@JvmField val context: Context) {
    companion object {
        @JvmStatic
        fun a(container: r_2) = TransportRegistrar(container.a(Context::class.java))
    }
}
