/*
 * Immutable record of a screen visit, defaulting to a fresh id and the current time, plus the
 * previous screen's details.
 */
package app.events

import java.util.UUID

data class ScreenInfo(
    val id: UUID? = UUID.randomUUID(),
    val name: String? = null,
    val title: String? = null,
    val uri: String? = null,
    val startTime: Long = System.currentTimeMillis(),
    val preId: UUID? = null,
    val preName: String? = null,
    val preTitle: String? = null
)
