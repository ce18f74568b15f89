/*
 * Asks ModelRunner for a prediction on the given string and reports whether a result came back
 * that is not "none". An all-zero feature array of 30 entries goes with the string, and every
 * thrown failure is passed to CrashGuard and read as false.
 */
package app.check

import guard.CrashGuard
import model.ModelRunner

internal class ProbeChecker {
    companion object {
        var probed: Boolean = false
        var available: Boolean = false
        val instance: ProbeChecker = ProbeChecker()
    }

    fun isAvailable(str: String): Boolean {
        if (CrashGuard.isObjectCrashing(this)) {
            return false
        }
        try {
            // Stays null when the guard is active or the prediction failed
            var prediction: String? = null
            if (!CrashGuard.isObjectCrashing(this)) {
                try {
                    // Every entry ends at 0.0f, so only the string differs between calls.
                    val features = FloatArray(30)
                    features.forEachIndexed { index, _ ->
                        features.set(index, 0.0f)
                    }
                    val result = ModelRunner.predict(1, arrayOf(features), arrayOf(str))
                    // A null result becomes "none" and so gives false; a result of ["x"] gives
                    // true.
                    prediction = result?.get(0) ?: "none"
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(this, e)
                    prediction = null
                }
            }
            return prediction != null && "none" != prediction
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(this, e)
            return false
        }
    }
}
