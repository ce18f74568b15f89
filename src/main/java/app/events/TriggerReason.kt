/*
 * Names the cause passed along with each flush or send of events.
 */
package app.events

enum class TriggerReason {
    EXPLICIT,
    TIMER,
    SESSION_CHANGE,
    EVENT_THRESHOLD,
    IMMEDIATELY
}
