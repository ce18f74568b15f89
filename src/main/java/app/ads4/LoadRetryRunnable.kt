/*
 * Runs its owner's onReset when posted; both mode values do the same.
 */
package app.ads4

class LoadRetryRunnable(val owner: InterstitialAd, val mode: Int): Runnable {
    override fun run() {
        when (mode) {
            // onAdDisplayFailed retry
            0 -> owner.onReset()
            // onAdLoadFailed retry
            else -> owner.onReset()
        }
    }
}
