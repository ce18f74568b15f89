/*
 * A cached pool: idle threads are reused, and new ones are added without limit.
 */
package app.util

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The threads HTTP requests run on. */
object NetworkExecutor {
    private val executor = Executors.newCachedThreadPool()

    fun get(): Executor = executor
}
