/*
 * Connects a player web page to a native VideoPlayer. The page calls the @JavascriptInterface
 * methods, which pass playback commands to the player through uiThreadRunner, and it reports
 * events by name through triggerPlayerEvent. Those names are matched to VilosPlayerEvents; each
 * event may update playerStatus and is sent to the registered listener lists or single
 * controllers, with JSON payloads decoded by Gson first. The host code registers listeners and
 * controllers, and clearEventListeners drops them all at once.
 */
package com.pelmeren.vilos.controller

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import com.pelmeren.vilos.VilosPlayerEvents
import com.pelmeren.vilos.VilosPlayerStatus
import com.pelmeren.vilos.actions.Subtitles
import com.pelmeren.vilos.actions.VideoQuality
import com.pelmeren.vilos.analytics.TrackEvent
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
import com.pelmeren.vilos.threads.UiThreadRunner
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the state that all the web callbacks share: the current player, playerStatus, playerConfig
 * and the registrations. player is a var so that setVideoPlayer can swap it.
 */
@Instrumented
internal class InternalVilosPlayerController(
        private val uiThreadRunner: UiThreadRunner,
        private var player: VideoPlayer) {

    /**
     * Each listener kind keeps a list that is notified in the order listeners were added. Adding
     * the same listener twice keeps both entries, so it is called twice per event.
     */
    private var adListeners: MutableList<VilosAdListener> = mutableListOf()
    /**
     * These are single slots rather than lists. A setter replaces any earlier value, and while a
     * slot is null the matching events are dropped.
     */
    private var analyticsTracker: VilosAnalyticsTracker? = null
    private var errorListeners: MutableList<VilosErrorListener> = mutableListOf()
    private var nativeAdController: VilosNativeAdController? = null
    private var controlsController: VilosControlsController? = null
    /**
     * Starts as an empty JSONObject and is only ever replaced whole, by setPlayerConfig.
     */
    var playerConfig: JSONObject = JSONObject()
        private set
    private var playerListeners: MutableList<VilosPlayerListener> = mutableListOf()
    private var statesListeners: MutableList<VilosStatesListener> = mutableListOf()
    private var settingsListeners: MutableList<VilosSettingsListener> = mutableListOf()
    /**
     * Only dispatchPlayerEvent writes this, from inside the UI-thread lambda. It stays
     * INITIALIZING until the page sends an event that sets a status.
     */
    private var playerStatus = VilosPlayerStatus.INITIALIZING
    private var gson = Gson()

    init {
        clearEventListeners()
    }

    fun getPlayerStatus(): VilosPlayerStatus = playerStatus

    /**
     * The match against the enum constant's name is exact and case-sensitive, so "PLAY" matches
     * and "play" gives null.
     */
    @SuppressLint("DefaultLocale")
    fun parsePlayerEvent(eventName: String): VilosPlayerEvents? =
            VilosPlayerEvents.values().find { event -> event.name == eventName }

    // region Listeners

    fun addAdListener(listener: VilosAdListener) {
        adListeners.add(listener)
    }

    fun addErrorListener(listener: VilosErrorListener) {
        errorListeners.add(listener)
    }

    fun addPlayerListener(listener: VilosPlayerListener) {
        playerListeners.add(listener)
    }

    fun addSettingsListener(listener: VilosSettingsListener) {
        settingsListeners.add(listener)
    }

    fun addStateListener(listener: VilosStatesListener) {
        statesListeners.add(listener)
    }

    /**
     * After this call, events still update playerStatus, but they reach no listener, tracker or
     * controller until new ones are registered.
     */
    fun clearEventListeners() {
        adListeners.clear()
        errorListeners.clear()
        playerListeners.clear()
        statesListeners.clear()
        settingsListeners.clear()

        analyticsTracker = null
        controlsController = null
        nativeAdController = null
    }

    fun setAnalyticsTracker(tracker: VilosAnalyticsTracker) {
        analyticsTracker = tracker
    }

    fun setControlsController(controller: VilosControlsController) {
        controlsController = controller
    }

    fun setNativeAdController(controller: VilosNativeAdController) {
        nativeAdController = controller
    }

    /**
     * The posted lambdas read the player field when they run, not when they are queued, so work
     * queued before a swap goes to the new player.
     */
    fun setVideoPlayer(player: VideoPlayer) {
        this.player = player
    }

    // endregion

    // region Web Callbacks

    // region Ad Callbacks

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    fun cancelAd(){
        // Android calls JavascriptInterface methods off the UI thread, so this and the other
        // commands post their player or controller work through uiThreadRunner.
        uiThreadRunner.runOnUiThread {
            nativeAdController?.cancelAd()
        }
    }

    @JavascriptInterface
    fun triggerAdSDK(sdkName: String, instanceId: String, dataJSON: String) {
        uiThreadRunner.runOnUiThread {
            nativeAdController?.triggerAdSDK(sdkName, instanceId, dataJSON)
        }
    }

    // endregion

    // region Player Callbacks

    @JavascriptInterface
    fun getBufferedPosition(): Long = uiThreadRunner.runOnUiThreadBlocking { player.getBufferedPosition() }

    /**
     * Like getBufferedPosition, each getter goes through runOnUiThreadBlocking instead of posting
     * fire-and-forget work, and it returns the value that the player call inside the lambda
     * produces.
     */
    @JavascriptInterface
    fun getCurrentPosition(): Long = uiThreadRunner.runOnUiThreadBlocking { player.getCurrentPosition() }

    @JavascriptInterface
    fun getDuration(): Long = uiThreadRunner.runOnUiThreadBlocking { player.getDuration() }

    @JavascriptInterface
    fun isPlaying(): Boolean = uiThreadRunner.runOnUiThreadBlocking { player.isPlaying() }

    @JavascriptInterface
    fun pause() {
        uiThreadRunner.runOnUiThread {
            player.pause()
        }
    }

    @JavascriptInterface
    fun play() {
        uiThreadRunner.runOnUiThread {
            player.play()
        }
    }

    @JavascriptInterface
    fun release() {
        uiThreadRunner.runOnUiThread {
            player.release()
        }
    }

    /**
     * Does the same as setSource: both pass url and position straight to player.prepare.
     */
    @JavascriptInterface
    fun replaceSource(url: String, position: Long = 0) {
        uiThreadRunner.runOnUiThread {
            player.prepare(url, position)
        }
    }

    @JavascriptInterface
    fun restore() {
        uiThreadRunner.runOnUiThread {
            player.restore()
        }
    }

    @JavascriptInterface
    fun seek(position: Long) {
        uiThreadRunner.runOnUiThread {
            player.seek(position)
        }
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun setPlayerConfig(configString: String) {
        // Runs on the caller's thread, not through uiThreadRunner. If the string is not a valid
        // JSON object, JSONException is thrown and the previous playerConfig stays.
        playerConfig = JSONObject(configString)
    }

    @JavascriptInterface
    fun setSource(url: String, position: Long = 0) {
        uiThreadRunner.runOnUiThread {
            player.prepare(url, position)
        }
    }

    @JavascriptInterface
    fun setVolume(volume: Float) {
        uiThreadRunner.runOnUiThread {
            player.setVolume(volume)
        }
    }

    @JavascriptInterface
    fun stop() {
        uiThreadRunner.runOnUiThread {
            player.stop()
        }
    }

    @JavascriptInterface
    fun triggerPlayerEvent(eventName: String, data: String?) {
        // A numeric payload becomes the timestamp and everything else becomes data. For example,
        // "1500" gives timestamp 1500 with data "", "{\"a\":1}" gives timestamp 0 with that text
        // as data, and null gives timestamp 0 with data "".
        val timestamp = data?.toLongOrNull()
        if (timestamp != null) {
            dispatchPlayerEvent(parsePlayerEvent(eventName), timestamp)
        } else {
            dispatchPlayerEvent(parsePlayerEvent(eventName), data = data ?: "")
        }
    }

    @JavascriptInterface
    fun triggerPlayerEvent(eventName: String) {
        // Without a payload, the event goes out with timestamp 0 and data "".
        dispatchPlayerEvent(parsePlayerEvent(eventName))
    }

    @SuppressLint("DefaultLocale", "UseSparseArrays")
    private fun dispatchPlayerEvent(event: VilosPlayerEvents?, timestamp: Long = 0L, data: String = "") {
        uiThreadRunner.runOnUiThread {
            // The page's events move the status and reach the registered listeners; unknown
            // names (null) are dropped.
            when (event) {
                VilosPlayerEvents.IDLE -> {
                    playerStatus = VilosPlayerStatus.IDLE
                    statesListeners.forEach { it.onIdle() }
                }
                VilosPlayerEvents.READY -> {
                    playerStatus = VilosPlayerStatus.READY_TO_PLAY
                    statesListeners.forEach { it.onReady() }
                }
                VilosPlayerEvents.PLAY -> {
                    playerStatus = VilosPlayerStatus.VIDEO_PLAYING
                    playerListeners.forEach { it.onPlay() }
                }
                VilosPlayerEvents.PAUSE -> {
                    playerStatus = VilosPlayerStatus.VIDEO_PAUSED
                    playerListeners.forEach { it.onPause() }
                }
                VilosPlayerEvents.VIDEO_BUFFERING -> {
                    playerStatus = VilosPlayerStatus.VIDEO_BUFFERING
                    playerListeners.forEach { it.onVideoBuffering() }
                }
                // These events leave playerStatus unchanged. They pass the timestamp, which is 0
                // when the page sent no number.
                VilosPlayerEvents.TIME_UPDATE -> playerListeners.forEach { it.onTimeUpdate(timestamp) }
                VilosPlayerEvents.SEEKING -> playerListeners.forEach { it.onSeeking() }
                VilosPlayerEvents.SEEKED -> playerListeners.forEach { it.onSeek(timestamp) }
                VilosPlayerEvents.ENDED -> playerListeners.forEach { it.onEnded() }
                // Gson returns null for an empty string, so with data "" the ?.let skips every
                // settings listener.
                VilosPlayerEvents.SUBTITLES_READY -> gson.fromJson(data, Subtitles::class.java)
                    ?.let { subtitles -> settingsListeners.forEach { it.onSubtitlesReady(subtitles) } }
                VilosPlayerEvents.SUBTITLES_SELECTED -> gson.fromJson(data, VilosSubtitles::class.java)
                    ?.let { subtitles -> settingsListeners.forEach { it.onSubtitlesSelected(subtitles) } }
                VilosPlayerEvents.SUBTITLES_DISABLED -> settingsListeners.forEach { it.onSubtitlesDisabled() }
                // Gson decodes the JSON array as an array, and it is turned into a List for the
                // listeners.
                VilosPlayerEvents.QUALITIES_READY -> gson.fromJson(data, Array<VideoQuality>::class.java)
                    ?.let { qualities -> settingsListeners.forEach { it.onQualitiesReady(qualities.toList()) } }
                VilosPlayerEvents.QUALITY_SELECTED -> gson.fromJson(data, VideoQuality::class.java)
                    ?.let { quality -> settingsListeners.forEach { it.onQualitySelected(quality) } }
                VilosPlayerEvents.AD_PLAY -> {
                    playerStatus = VilosPlayerStatus.AD_PLAYING
                    adListeners.forEach { it.onAdPlay() }
                }
                VilosPlayerEvents.AD_PAUSE -> {
                    playerStatus = VilosPlayerStatus.AD_PAUSED
                    adListeners.forEach { it.onAdPaused() }
                }
                VilosPlayerEvents.AD_CLICKED -> adListeners.forEach { it.onAdClickThrough() }
                VilosPlayerEvents.AD_BREAK_STARTED -> {
                    playerStatus = VilosPlayerStatus.AD_PLAYING
                    adListeners.forEach { it.onAdBreakStarted() }
                }
                // The status is set to READY_TO_PLAY whatever it was before the break. For
                // example, a video that was paused, then had AD_BREAK_STARTED and AD_BREAK_ENDED,
                // ends up READY_TO_PLAY.
                VilosPlayerEvents.AD_BREAK_ENDED -> {
                    playerStatus = VilosPlayerStatus.READY_TO_PLAY
                    adListeners.forEach { it.onAdBreakEnded() }
                }
                VilosPlayerEvents.AD_SLOT_STARTED -> adListeners.forEach { it.onAdSlotStarted() }
                VilosPlayerEvents.AD_SLOT_ENDED -> adListeners.forEach { it.onAdSlotEnded() }
                // Error listeners receive the raw data string, which is "" when the page sent no
                // payload.
                VilosPlayerEvents.ERROR -> errorListeners.forEach { it.onError(data) }
                // If no controls controller is set, SHOW_CONTROLS and HIDE_CONTROLS do nothing.
                VilosPlayerEvents.SHOW_CONTROLS -> controlsController?.showControls()
                VilosPlayerEvents.HIDE_CONTROLS -> controlsController?.hideControls()
                VilosPlayerEvents.ANALYTICS_TRACK -> trackAnalyticsEvent(data)
                null -> Unit
            }
        }
    }

    // Parses the JSON payload into a TrackEvent; malformed payloads are ignored
    private fun trackAnalyticsEvent(json: String) {
        val event = try {
            gson.fromJson(json, TrackEvent::class.java)
        } catch (e: Exception) {
            null
        }
        // An empty json string also decodes to null, so nothing is tracked. A decoded event is
        // also dropped when no tracker is set.
        if (event != null) {
            analyticsTracker?.trackAnalyticsEvent(event)
        }
    }

    // endregion

    // endregion
}
