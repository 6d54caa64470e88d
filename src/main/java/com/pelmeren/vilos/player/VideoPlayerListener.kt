/*
 * Receives state and playback events from a VideoPlayer it was registered on through
 * addEventListener.
 */
package com.pelmeren.vilos.player

import com.pelmeren.vilos.actions.SourceSelectedAction
import com.pelmeren.vilos.actions.VideoPlayerPlaybackInfo

/**
 * None of the 19 callbacks has a default body, so every implementer must override all of them;
 * only three take arguments.
 */
interface VideoPlayerListener {
    fun onIdle()
    fun onReady()
    fun onLoading()
    fun onLoadedMetadata()
    fun onDurationChange()
    fun onTracksAvailable()
    fun onSourceSelected(sourceSelectedAction: SourceSelectedAction)
    fun onBuffering()
    fun onCanPlay()
    fun onPlay()
    fun onPlaying()
    fun onPause()
    fun onSeeking()
    fun onSeeked()
    fun onVolumeChanged()
    fun onPlaybackInfoUpdated(videoPlayerPlaybackInfo: VideoPlayerPlaybackInfo)
    fun onError(error: Throwable)
    fun onEnded()
    fun onStopped()
}
