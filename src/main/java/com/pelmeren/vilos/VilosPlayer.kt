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

/**
 * Controls a VILOS player instance: playback, view attachment, configuration and listener
 * registration. Positions and durations are in milliseconds.
 */
interface VilosPlayer {

    /**
     * Get current playing position in ms
     */
    val currentPosition: Long

    /**
     * Get videos duration in ms
     */
    val duration: Long

    /**
     * Configuration currently held by the player, as a JSON object.
     */
    val playerConfig: JSONObject

    /**
     * Current playback position of the buffered data in ms
     */
    val bufferedPosition: Long

    /**
     * Current status of player
     */
    val playerStatus: VilosPlayerStatus

    /**
     * Add view to parent view group
     *
     * @param viewGroup parent view group to add view to
     */
    fun addToParent(viewGroup: ViewGroup)

    /**
     * Remove view from its parent view group
     */
    fun removeFromParent()

    /**
     * Use this method to change the video player
     *
     * @param newPlayer new video player
     */
    fun setVideoPlayer(newPlayer: VideoPlayer)

    /**
     * Releases the video player.
     */
    fun destroyVideoPlayer()

    /**
     * Resets the player.
     */
    fun reset()

    /**
     * Method that should be called when activity is going to be minimized (PiP, etc)
     */
    fun minimize()

    /**
     * Method that should be called when activity is back to normal state (PiP, etc)
     */
    fun restore()

    /**
     * Add player event listener
     *
     * @param listener - see [VilosPlayerListener]
     */
    fun addPlayerListener(listener: VilosPlayerListener)

    /**
     * Add player state listener
     *
     * @param listener - see [VilosStatesListener]
     */
    fun addStateListener(listener: VilosStatesListener)

    /**
     * Add listener for settings
     *
     * @param listener - see [VilosSettingsListener]
     */
    fun addSettingsListener(listener: VilosSettingsListener)


    /**
     * Registers a listener for player errors, alongside the player, state and settings listeners.
     */
    fun addErrorListener(listener: VilosErrorListener)

    /**
     * Remove all registered event listeners
     */
    fun clearEventListeners()

    /**
     * Start playback
     */
    fun play()

    /**
     * Pause playback
     */
    fun pause()

    /**
     * Check if video is paused.
     */
    val isPaused: Boolean

    /**
     * Check if video is currently playing.
     */
    val isPlaying: Boolean

    /**
     * Pause state of ad playback, kept apart from isPaused, which describes the main video.
     */
    val isAdPaused: Boolean

    /**
     * True while an ad break is playing, which is separate from main video playback in isPlaying.
     */
    val isAdBreakPlaying: Boolean

    /**
     * Set player volume
     *
     * @param volume volume in range of [0, 1]
     */
    fun setVolume(volume: Float)


    /**
     * Seeks to a position specified in milliseconds.
     *
     * @param positionMs The seek position in the current media item.
     */
    fun seek(positionMs: Long)

    /**
     * Use method to notify player that seek actions is started
     */
    fun onSeeking()

    /**
     * Loads the given player configuration.
     *
     * @param config player configuration
     */
    fun loadConfig(config: VilosConfig)

    /**
     * Selects a subtitle track from the loaded configuration.
     */
    fun selectSubtitles(subtitles: VilosSubtitles)

    /**
     * Turns subtitles off rather than selecting another track.
     */
    fun disableSubtitles()

    fun selectQuality(quality: VideoQuality)

    /**
     * Controller for the player's controls, set through one setter rather than added like
     * listeners.
     */
    fun setControlsController(controller: VilosControlsController)

    fun setAnalyticsTracker(tracker: VilosAnalyticsTracker)

    fun setNativeAdController(controller: VilosNativeAdController)

    /**
     * Forwards an ad SDK event for the given ad instance; event data and error data are passed as
     * JSON strings.
     */
    fun emitAdSdkEvent(
        event: VilosAdSdkEvent,
        instanceId: String,
        dataJSON: String,
        errorDataJSON: String?,
    )

    fun addAdListener(listener: VilosAdListener)

    /**
     * Special method that should be called only on Chromecast video playback start
     */
    fun chromecastStarted()

    /**
     * Special method that should be called only on Chromecast video playback end
     */
    fun chromecastEnded()
}
