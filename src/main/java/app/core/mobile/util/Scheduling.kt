/*
 * Wraps delayed posting on a Handler and the wall clock; cancel removes every pending post of that
 * same Runnable instance.
 */
package app.core.mobile.util

import android.os.Handler

/** Runs actions after a delay on [handler]'s thread. */
class HandlerScheduler(private val handler: Handler) {
    fun schedule(delayMs: Long, action: Runnable) = handler.postDelayed(action, delayMs)

    fun cancel(action: Runnable) = handler.removeCallbacks(action)
}

/** The current time, in ms. */
class TimeProvider {
    fun currentTimeMillis() = System.currentTimeMillis()
}
