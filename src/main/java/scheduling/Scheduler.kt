/*
 * One main-looper Handler for the whole app; post returns whether the work was queued.
 */
package scheduling

import android.os.Handler
import android.os.Looper

/** Runs work on the main thread after what it is doing now. */
object Scheduler {
    private val handler = Handler(Looper.getMainLooper())

    fun post(work: Runnable) = handler.post(work)
}
