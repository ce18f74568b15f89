/*
 * Keeps the first launch time in preferences through PrefDelegate.
 */
package attribution

import app.network.PrefDelegate

internal object LaunchPrefs {
    /** Time of the first launch after install; 0 until App stores it. */
    var firstLaunchTime: Long by PrefDelegate("first_launch_time", 0L)
}
