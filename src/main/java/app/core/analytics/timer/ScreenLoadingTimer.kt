/*
 * Times from construction with the monotonic elapsed-realtime clock, which also counts deep sleep.
 */
package app.core.analytics.timer

import android.os.SystemClock

/** Measures how long a screen takes to load: from this timer's creation. */
class ScreenLoadingTimer {
    private val start = SystemClock.elapsedRealtime()

    fun elapsedMillis(): Long = SystemClock.elapsedRealtime() - start
}
