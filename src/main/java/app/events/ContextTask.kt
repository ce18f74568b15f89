/*
 * Runs the job chosen by mode: owner is cast to an Activity for 17 and to a Context for 18, and
 * any other mode does nothing.
 */
package app.events

import android.app.Activity
import android.content.Context
import app.network.GaidProvider
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * 17: an activity resumed: starts a session (none yet, or the last one ended more than the session
 * timeout ago) or continues it, and records the screen. 18: reads the advertising id into the gaid.
 */
class ContextTask(private val owner: Any?, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            17 -> {
                val activity = owner as Activity
                val now = System.currentTimeMillis()
                var session = SessionState.currentSession
                // With the 60 000 ms timeout, a resume 90 s after the last event starts a new
                // session, while one 30 s after continues it.
                if (session == null || now - session.sessionLastEventTime > ActivityPausedTask.SESSION_TIMEOUT) {
                    // isResumeFromBackground is true only when a session existed but had timed
                    // out.
                    session = SessionInfo(sessionStartTime = now, isResumeFromBackground = session != null)
                    SessionState.currentSession = session
                }
                session.sessionLastEventTime = now
                // Links the new screen to the previous one by id, name and title.
                val previous = SessionState.currentScreen
                SessionState.currentScreen = ScreenInfo(
                    name = activity.javaClass.name,
                    title = activity.title?.toString(),
                    uri = activity.intent?.dataString,
                    preId = previous?.id,
                    preName = previous?.name,
                    preTitle = previous?.title
                )
                session.save()
            }
            18 -> {
                try {
                    // A null id stores an empty gaid; any failure only prints its stack trace and
                    // leaves the gaid as it was.
                    GaidProvider.gaid = AdvertisingIdClient.getAdvertisingIdInfo(owner as Context).id ?: ""
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
