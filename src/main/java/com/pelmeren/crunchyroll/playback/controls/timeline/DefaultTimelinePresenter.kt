/*
 * Keeps the timeline in step with the player through a self-scheduling loop. onStart or onPlay
 * runs update, which repaints and posts itself again through delayedCall until onStop or onDestroy
 * cancels it. setAsset paints the asset's own duration and a zero position before the player
 * reports anything. A touch on the seek bar sets isTracking, which hands the current-time display
 * to the drag; release seeks the player and reports the scrub to analytics.
 */
package com.pelmeren.crunchyroll.playback.controls.timeline

import android.content.res.Configuration
import app.common.core.player.controls.VideoControlsAnalytics
import com.pelmeren.crunchyroll.model.PlayableAsset
import com.pelmeren.crunchyroll.playback.controls.TimeFormatter
import com.pelmeren.crunchyroll.util.DelayedCall
import com.pelmeren.vilos.VilosPlayer

/**
 * Shows [player]'s position, buffer and duration on the timeline, read again every half second
 * while the screen is started; a drag of the seek bar shows the time under the thumb and seeks
 * the player where it is let go.
 */
class DefaultTimelinePresenter(
    private val view: VideoPlayerTimelineView,
    private val player: VilosPlayer,
    private val delayedCall: DelayedCall,
    private val timeFormatter: TimeFormatter,
    private val analytics: VideoControlsAnalytics
) : TimelinePresenter {

    /**
     * True between touch start and release; update and onSeekBarProgressChanged both read it to
     * decide who writes the current-time text.
     */
    private var isTracking = false
    /**
     * The player position when the drag began, sent to analytics together with the release
     * position.
     */
    private var seekStartMs = 0L

    override fun onCreate() = view.applyDimensions()

    override fun onStart() = update()

    override fun onStop() = delayedCall.cancel()

    override fun onDestroy() = delayedCall.cancel()

    override fun onPlay() = update()

    private fun update() {
        val durationMs = player.duration
        // A player with nothing loaded has no duration yet; the asset's stays shown.
        if (durationMs > 0) showDuration(durationMs)
        view.setBufferPosition(player.bufferedPosition)
        // While the thumb is dragged it shows the drag, not the player.
        if (!isTracking) showPosition(player.currentPosition)
        // Reposts every 500 ms, so the loop ends only when onStop or onDestroy calls
        // delayedCall.cancel.
        delayedCall.post(UPDATE_INTERVAL_MS, ::update)
    }

    private fun showDuration(durationMs: Long) {
        view.setSeekBarVideoDuration(durationMs)
        view.setVideoDurationText(timeFormatter.format(durationMs))
    }

    private fun showPosition(positionMs: Long) {
        view.setSeekPosition(positionMs)
        view.setCurrentTimeText(timeFormatter.format(positionMs))
    }

    override fun onSeekBarProgressChanged(progress: Int) {
        // Outside a drag, update owns the time text, so progress changes write it only while the
        // user is dragging.
        if (isTracking) view.setCurrentTimeText(timeFormatter.format(progress.toLong()))
    }

    override fun onSeekBarStartTrackingTouch() {
        isTracking = true
        // Taken before seeking starts so analytics get the pre-drag position; for example, a
        // half-minute forward scrub reports 60000 and 90000.
        seekStartMs = player.currentPosition
        view.setThumbPressed()
        player.onSeeking()
    }

    override fun onSeekBarStopTrackingTouch() {
        isTracking = false
        view.setThumbNormal()
        // The seek target is the seek bar's progress in ms, read from the view because the drag
        // moved only the bar.
        val positionMs = view.getProgress().toLong()
        player.seek(positionMs)
        analytics.timelineScrubbed(seekStartMs, positionMs)
    }

    override fun setAsset(asset: PlayableAsset) {
        // No ad slots are passed. The duration is narrowed to Int, which holds up to about 24.8
        // days in ms.
        view.setAdSlots(null, asset.durationMs.toInt())
        showDuration(asset.durationMs)
        showPosition(0)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) = view.applyDimensions()

    private companion object {
        const val UPDATE_INTERVAL_MS = 500L
    }
}
