/*
 * Formats an asset's length, or the time left in it, as whole minutes in a text label; callers
 * bind it with the playhead and duration sources, or hide it.
 */
package com.pelmeren.crunchyroll.ui.duration

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.model.DurationProvider
import com.pelmeren.crunchyroll.model.PlayheadTimeProvider
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

/** A small label with an asset's length in minutes, or the minutes left once it has been started. */
class SmallDurationLabel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun bind(playheadProvider: PlayheadTimeProvider, durationProvider: DurationProvider) {
        val durationMs = durationProvider.durationMs
        val remainingMs = durationMs - playheadProvider.playheadMs
        // Time left shows only once playback has started and not yet reached the end. For example,
        // 1,440,000 ms long with the playhead at 600,000 ms leaves 840,000 ms, which shows as 14
        // minutes left; a playhead of 0 or past the end shows the full 24 minutes.
        text = if (playheadProvider.playheadMs > 0 && remainingMs > 0) {
            context.getString(R.string.duration_minutes_left, minutes(remainingMs))
        } else {
            context.getString(R.string.duration_minutes, minutes(durationMs))
        }
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    /** Whole minutes, rounded up, so a few seconds left still reads as one minute. */
    private fun minutes(timeMs: Long) = ceil(timeMs / TimeUnit.MINUTES.toMillis(1).toDouble()).toInt()
}
