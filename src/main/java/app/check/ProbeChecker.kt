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
                    val arr2 = FloatArray(30)
                    arr2.forEachIndexed { arr, _ ->
                        arr2.set(arr, 0.0f)
                    }
                    val f = ModelRunner.predict(1, arrayOf(arr2), arrayOf(str))
                    prediction = f?.get(0) ?: "none"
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
