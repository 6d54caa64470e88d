/*
 * Contracts between the timeline presenter and its view: the view forwards seek-bar events and
 * configuration changes, and the presenter pushes positions in ms and formatted text back.
 */
package com.pelmeren.crunchyroll.playback.controls.timeline

import android.content.res.Configuration
import com.pelmeren.crunchyroll.model.PlayableAsset
import lib.app.base.mvp.Presenter

/** The player timeline's presenter: the seek bar's events, the asset and the player's playing. */
interface TimelinePresenter : Presenter {
    fun onSeekBarProgressChanged(progress: Int)
    fun onSeekBarStartTrackingTouch()
    fun onSeekBarStopTrackingTouch()
    fun setAsset(asset: PlayableAsset)
    fun onConfigurationChanged(newConfig: Configuration?)

    /** The player started playing. */
    fun onPlay()
}

/** What the timeline's presenter shows; times in ms. */
interface VideoPlayerTimelineView {
    fun setAdSlots(adSlotPlayHeadsMs: List<Double>?, durationMs: Int)
    /**
     * The seek bar's current progress, read when a drag ends to get the seek target.
     */
    fun getProgress(): Int
    fun setSeekBarVideoDuration(durationMs: Long)
    fun setBufferPosition(bufferedPositionMs: Long)
    fun setSeekPosition(currentPositionMs: Long)
    fun setVideoDurationText(duration: String)
    fun setCurrentTimeText(time: String)
    fun setThumbPressed()
    fun setThumbNormal()
    /**
     * Called on create and on each configuration change to size the timeline for the current
     * screen.
     */
    fun applyDimensions()
}
