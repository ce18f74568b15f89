package callbacks

import app.ads2.ValueListener
import app.ads3.MaxAdSession

/**
 * The splash preload of the rewarded ad (reward), shown later by the detail screen's download. The preload needs no reaction to its codes.
 */
class RewardListener : ValueListener.SimpleValueListener<MaxAdSession>() {
    override fun onResult(type: Int, value: MaxAdSession) {}
}
