/*
 * Mutable session record whose save method writes its id, resume flag, start time and last-event
 * time to a preference store named after SessionState.
 */
package app.events

import java.util.UUID
import util.PrefsStore

data class SessionInfo(
    var sessionId: UUID = UUID.randomUUID(),
    var sessionStartTime: Long = System.currentTimeMillis(),
    var sessionLastEventTime: Long = 0,
    var isResumeFromBackground: Boolean = false
) {
    fun save() {
        // Each value goes through its own edit and apply, so the four writes are separate rather
        // than one batched edit.
        PrefsStore.get(SessionState::class.java.simpleName).prefs.edit()
            .putString("session_id", sessionId.toString())
            .apply()

        PrefsStore.get(SessionState::class.java.simpleName).prefs.edit()
            .putBoolean("is_resume_from_background", isResumeFromBackground)
            .apply()

        PrefsStore.get(SessionState::class.java.simpleName).prefs.edit()
            .putLong("last_session_info_start_time", sessionStartTime)
            .apply()

        PrefsStore.get(SessionState::class.java.simpleName).prefs.edit()
            .putLong("last_session_info_end_time", sessionLastEventTime)
            .apply()
    }
}
