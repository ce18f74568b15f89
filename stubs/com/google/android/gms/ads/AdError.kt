// Stand-in for Google Mobile Ads' AdError. The app's Kotlin reads the Java getters both ways
// (message and getMessage()), so both are here.
package com.google.android.gms.ads

open class AdError(val code: Int, @get:JvmName("message") val message: String) {
    fun getMessage(): String = message
}
