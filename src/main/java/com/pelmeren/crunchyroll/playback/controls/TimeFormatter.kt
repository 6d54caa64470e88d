/*
 * Turns millisecond times into clock text for the player controls, formatting the digits with the
 * first locale of the device configuration.
 */
package com.pelmeren.crunchyroll.playback.controls

import android.content.Context
import androidx.core.os.ConfigurationCompat

/** Formats a time in ms as clock text: "4:05", or "1:04:05" from an hour on. */
class TimeFormatter(context: Context) {
    private val locale = ConfigurationCompat.getLocales(context.resources.configuration)[0]

    fun format(timeMs: Long): String {
        // Negative times show as 0:00, and leftover milliseconds are dropped rather than rounded.
        val totalSeconds = timeMs.coerceAtLeast(0) / 1000
        val hours = totalSeconds / 3600
        // For example, 3845000 ms gives 3845 s, which is 1 hour, 4 minutes and 5 seconds, so
        // "1:04:05".
        val minutes = totalSeconds / 60 % 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(locale, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(locale, "%d:%02d", minutes, seconds)
        }
    }
}
