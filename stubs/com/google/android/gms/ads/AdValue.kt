// Stand-in for Google Mobile Ads' AdValue: the value of one paid event, in micros.
package com.google.android.gms.ads

class AdValue(val valueMicros: Long)
