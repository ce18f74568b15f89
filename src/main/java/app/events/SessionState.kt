/*
 * Process-wide session state shared by the lifecycle callbacks and tasks: a resumed-activity
 * counter, a single-thread scheduler, and the current session, screen and pending flush.
 */
package app.events

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

object SessionState {
    val started = AtomicBoolean(false)
    val resumedCount = AtomicInteger(0)
    val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    val lock = Any()

    @Volatile var pendingFlush: ScheduledFuture<*>? = null


    @Volatile var currentSession: SessionInfo? = null
    @Volatile var currentScreen: ScreenInfo? = null

}
