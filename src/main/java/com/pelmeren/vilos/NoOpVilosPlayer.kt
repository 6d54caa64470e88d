/*
 * VilosPlayer implementation in which every method does nothing. Its properties return fixed
 * values: zero for positions and duration, false for every flag, INITIALIZING as the status, and a
 * new empty JSONObject on each read. No view, player or listener is kept.
 */
package com.pelmeren.vilos

import android.view.ViewGroup
import com.pelmeren.vilos.actions.VideoQuality
import com.pelmeren.vilos.config.VilosConfig
import com.pelmeren.vilos.config.VilosSubtitles
import com.pelmeren.vilos.listeners.VilosAdListener
import com.pelmeren.vilos.listeners.VilosAnalyticsTracker
import com.pelmeren.vilos.listeners.VilosControlsController
import com.pelmeren.vilos.listeners.VilosErrorListener
import com.pelmeren.vilos.listeners.VilosNativeAdController
import com.pelmeren.vilos.listeners.VilosPlayerListener
import com.pelmeren.vilos.listeners.VilosSettingsListener
import com.pelmeren.vilos.listeners.VilosStatesListener
import com.pelmeren.vilos.player.VideoPlayer
import org.json.JSONObject

class NoOpVilosPlayer : VilosPlayer {

    override fun chromecastStarted() {
    }

    override fun onSeeking() {
    }

    override fun chromecastEnded() {
    }

    override fun minimize() {
    }

    override fun restore() {
    }

    override fun play() {
    }

    override fun pause() {
    }

    /**
     * The config is dropped, so later reads of playerConfig stay empty.
     */
    override fun loadConfig(config: VilosConfig) {
    }

    override fun reset() {
    }

    /**
     * The player is not stored, so destroyVideoPlayer has nothing to release.
     */
    override fun setVideoPlayer(newPlayer: VideoPlayer) {
    }

    override fun addToParent(viewGroup: ViewGroup) {
    }

    override fun removeFromParent() {
    }

    override fun setVolume(volume: Float) {
    }

    override fun selectQuality(quality: VideoQuality) {
    }

    override fun selectSubtitles(subtitles: VilosSubtitles) {
    }

    override fun disableSubtitles() {
    }

    override fun seek(positionMs: Long) {
    }

    /**
     * Position, buffered position and duration are all zero, so any ratio of them is zero over
     * zero.
     */
    override val currentPosition: Long
        get() = 0
    override val bufferedPosition: Long
        get() = 0
    override val duration: Long
        get() = 0
    override val isAdBreakPlaying: Boolean
        get() = false
    override val isAdPaused: Boolean
        get() = false
    override val isPaused: Boolean
        get() = false
    override val isPlaying: Boolean
        get() = false
    /**
     * Fed to ConfigLoaderImpl or EventBufferImpl, this status defers the config and buffers events
     * instead of dispatching them.
     */
    override val playerStatus: VilosPlayerStatus
        get() = VilosPlayerStatus.INITIALIZING
    /**
     * Each read builds a fresh object, so changes a caller makes to it are not kept.
     */
    override val playerConfig: JSONObject
        get() = JSONObject()

    override fun destroyVideoPlayer() {
    }

    override fun setAnalyticsTracker(tracker: VilosAnalyticsTracker) {
    }

    override fun setControlsController(controller: VilosControlsController) {
    }

    override fun setNativeAdController(controller: VilosNativeAdController) {
    }

    /**
     * Listeners are discarded, so an InternalVilosListener added here never gets onIdle or onReady
     * and never flushes its buffer.
     */
    override fun addStateListener(listener: VilosStatesListener) {
    }

    override fun addPlayerListener(listener: VilosPlayerListener) {
    }

    override fun addSettingsListener(listener: VilosSettingsListener) {
    }

    override fun addAdListener(listener: VilosAdListener) {
    }

    override fun addErrorListener(listener: VilosErrorListener) {

    }

    /**
     * The event, instance id and both JSON strings are ignored.
     */
    override fun emitAdSdkEvent(
        event: VilosAdSdkEvent,
        instanceId: String,
        dataJSON: String,
        errorDataJSON: String?
    ) {
    }

    override fun clearEventListeners() {
    }
}
