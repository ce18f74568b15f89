package app.ads4

/**
 * Runs task whatever mode is; mode only tells the posting sites apart.
 */
class ActionRunnable(val task: () -> Unit, val mode: Int): Runnable {
    override fun run() {
        when (mode) {
            //主要是回调lambda
            // BannerAd: reload after the show delay
            0 -> task()
            // BannerAd: retry after a failed load
            1 -> task()
            else -> task()
        }
    }
}
