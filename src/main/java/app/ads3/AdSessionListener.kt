/*
 * Passes each progress code, together with the session itself, to owner.listener; while that
 * listener is null the code is dropped.
 */
package app.ads3

/**
 * Codes 5 and 6 go to onEvent; every other code goes to onResult.
 */
class AdSessionListener(val owner: AdSession) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        val listener = owner.listener
        when (progress) {
            // 5: loaded, 6: failed to load
            5, 6 -> {
                listener?.onEvent(progress, owner)
            }
            else -> {
                listener?.onResult(progress, owner)
            }
        }
    }
}
