// Stand-in for Firebase's A/B testing registrar: a(container) builds its component, here bound to the
// app context only (no Firebase backend can be had).
package com.google.firebase.abt.component

import android.content.Context
import p2.r_2

class AbtRegistrar private constructor(@JvmField val context: Context) {
    companion object {
        @JvmStatic
        fun a(container: r_2) = AbtRegistrar(container.a(Context::class.java))
    }
}
