// Stand-in for Firebase's installations registrar: a(container) builds its component, here bound to the
// app context only (no Firebase backend can be had).
package com.google.firebase.installations

import android.content.Context
import p2.r_2

class FirebaseInstallationsRegistrar private constructor(@JvmField val context: Context) {
    companion object {
        @JvmStatic
        fun a(container: r_2) = FirebaseInstallationsRegistrar(container.a(Context::class.java))
    }
}
