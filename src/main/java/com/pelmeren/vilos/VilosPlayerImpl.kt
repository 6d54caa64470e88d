/*
 * Hosts a JavaScript player page inside a WebView and bridges it to a native VideoPlayer.
 * Construction builds the WebView, wires an EventDispatcher, a config loader and an event buffer
 * to it, exposes the controller to page scripts, and starts loading the bundle. App calls and
 * native player callbacks become InternalVilosPlayerEvents sent into the page, either straight
 * through the dispatcher or through the buffer together with the current status. Status, position
 * and config queries are read back from the controller. destroyVideoPlayer ends the instance for
 * good.
 */
package com.pelmeren.vilos

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pelmeren.vilos.actions.AdSdkEvent
import com.pelmeren.vilos.actions.SourceSelectedAction
import com.pelmeren.vilos.actions.VideoPlayerPlaybackInfo
import com.pelmeren.vilos.actions.VideoQuality
import com.pelmeren.vilos.config.VilosConfig
import com.pelmeren.vilos.config.VilosSubtitles
import com.pelmeren.vilos.controller.InternalVilosPlayerController
import com.pelmeren.vilos.controller.InternalVilosPlayerEvents
import com.pelmeren.vilos.coroutines.CoroutineContextProvider
import com.pelmeren.vilos.listeners.VilosAdListener
import com.pelmeren.vilos.listeners.VilosAnalyticsTracker
import com.pelmeren.vilos.listeners.VilosControlsController
import com.pelmeren.vilos.listeners.VilosErrorListener
import com.pelmeren.vilos.listeners.VilosNativeAdController
import com.pelmeren.vilos.listeners.VilosPlayerListener
import com.pelmeren.vilos.listeners.VilosSettingsListener
import com.pelmeren.vilos.listeners.VilosStatesListener
import com.pelmeren.vilos.player.BlankVideoPlayer
import com.pelmeren.vilos.player.VideoPlayer
import com.pelmeren.vilos.player.VideoPlayerListener
import com.pelmeren.vilos.threads.UiThreadRunnerImpl
import com.pelmeren.vilos.webview.CachingWebViewClientImpl
import com.pelmeren.vilos.webview.EventDispatcher
import com.pelmeren.vilos.webview.EventDispatcherImpl
import com.pelmeren.vilos.webview.UrlLoaderImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

/**
 * Is its own native player listener and its own CoroutineScope, whose context comes from
 * coroutineScope below.
 */
internal class VilosPlayerImpl(
    private val isOffline: Boolean,
    private val vilosFilesDownloader: VilosFilesDownloader,
    private val context: Context,
    private val isDebuggable: Boolean,
    private val onLoadingSuccess: () -> Unit,
    private val onLoadingError: (Throwable) -> Unit
) : VilosPlayer, VideoPlayerListener, CoroutineScope {

    /**
     * Must stay declared before the init block: init launches a coroutine and hands
     * coroutineContext to the dispatcher, and both read this field. MainScope runs on the main
     * dispatcher, the thread the WebView is created on.
     */
    private val coroutineScope = MainScope()
    /**
     * Both URLs are read once at construction, so later changes in the downloader's files are not
     * seen by this instance.
     */
    private val bundleUrl = vilosFilesDownloader.vilosFiles().vilosBundleUrl
    private val fileUrls = vilosFilesDownloader.vilosFiles().vilosFileUrls

    /**
     * Starts as a BlankVideoPlayer; a blank player never gets this object as listener and is
     * skipped when setVideoPlayer destroys the previous player.
     */
    private var videoPlayer: VideoPlayer = BlankVideoPlayer()
    /**
     * Handler on the main looper, given to the controller so its work can be posted to the UI
     * thread.
     */
    private val uiThreadRunner = UiThreadRunnerImpl(Handler(context.mainLooper))
    /**
     * Gets the downloaded file URLs and the offline flag; destroyVideoPlayer replaces it with a
     * plain WebViewClient.
     */
    private val webViewClient = CachingWebViewClientImpl(context, fileUrls, isOffline)
    private lateinit var webView: WebView
    private lateinit var eventDispatcher: EventDispatcher
    private lateinit var configLoader: ConfigLoader
    private lateinit var eventBuffer: EventBuffer
    private lateinit var internalVilosPlayerController: InternalVilosPlayerController
    private var job: Job? = null
    /**
     * Set only by addToParent; calling removeFromParent before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var parentView: ViewGroup

    init {
        webView = WebView(context)
        // JavaScript is needed for the bundle and the androidController bridge, media may start
        // from script without a tap, and DOM storage lets the page use local storage.
        webView.settings.run {
            javaScriptEnabled = true
            mediaPlaybackRequiresUserGesture = false
            domStorageEnabled = true
        }
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = webViewClient
        // Static call, so it applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(isDebuggable)
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // Transparent so the parent shows through wherever the page paints nothing.
        webView.setBackgroundColor(Color.TRANSPARENT)

        val coroutineContextProvider = CoroutineContextProvider.get()
        // Every page-bound event goes through this dispatcher, which reaches the WebView through
        // UrlLoaderImpl on this class's coroutine context.
        eventDispatcher = EventDispatcherImpl(UrlLoaderImpl(webView), coroutineContextProvider, coroutineContext)
        configLoader = ConfigLoaderImpl(eventDispatcher)
        eventBuffer = EventBufferImpl(eventDispatcher)
        internalVilosPlayerController = InternalVilosPlayerController(uiThreadRunner, videoPlayer)
        // Lets configLoader and eventBuffer learn of the state changes the controller reports.
        internalVilosPlayerController.addStateListener(InternalVilosListener(configLoader, eventBuffer))
        // The page drives the native player through this bridge; destroyVideoPlayer removes it.
        webView.addJavascriptInterface(internalVilosPlayerController, "androidController")
        job?.cancel()
        // Loads the player bundle and reports the outcome to the loading callbacks
        job = launch {
            try {
                webView.loadUrl(bundleUrl)
                onLoadingSuccess()
            } catch (e: Throwable) {
                onLoadingError(e)
            }
        }
        if (videoPlayer !is BlankVideoPlayer) {
            videoPlayer.addEventListener(this)
        }
    }

    override val playerStatus: VilosPlayerStatus
        get() = internalVilosPlayerController.getPlayerStatus()
    override val isAdPaused: Boolean
        get() = internalVilosPlayerController.getPlayerStatus() == VilosPlayerStatus.AD_PAUSED
    /**
     * True for both ad states, so status AD_PAUSED makes isAdPaused and isAdBreakPlaying both
     * true, while AD_PLAYING makes only this one true.
     */
    override val isAdBreakPlaying: Boolean
        get() = internalVilosPlayerController.getPlayerStatus() == VilosPlayerStatus.AD_PLAYING ||
                internalVilosPlayerController.getPlayerStatus() == VilosPlayerStatus.AD_PAUSED
    override val isPlaying: Boolean
        get() = internalVilosPlayerController.isPlaying()
    /**
     * Plain negation of isPlaying: there is no third answer, so anything the controller does not
     * report as playing reads as paused.
     */
    override val isPaused: Boolean
        get() = !isPlaying
    override val playerConfig: JSONObject
        get() = internalVilosPlayerController.playerConfig
    override val duration: Long
        get() = internalVilosPlayerController.getDuration()
    override val currentPosition: Long
        get() = internalVilosPlayerController.getCurrentPosition()
    override val bufferedPosition: Long
        get() = internalVilosPlayerController.getBufferedPosition()

    override fun setControlsController(controller: VilosControlsController) {
        internalVilosPlayerController.setControlsController(controller)
    }

    override fun setAnalyticsTracker(tracker: VilosAnalyticsTracker) {
        internalVilosPlayerController.setAnalyticsTracker(tracker)
    }

    override fun setNativeAdController(controller: VilosNativeAdController) {
        internalVilosPlayerController.setNativeAdController(controller)
    }

    override fun addPlayerListener(listener: VilosPlayerListener) {
        internalVilosPlayerController.addPlayerListener(listener)
    }

    override fun addSettingsListener(listener: VilosSettingsListener) {
        internalVilosPlayerController.addSettingsListener(listener)
    }

    /**
     * Order matters: the old player is destroyed before the field changes, then this object
     * subscribes to the new one so its callbacks reach the page as PLAYER_* events, and the
     * controller is told last. Blank players are neither destroyed nor subscribed to.
     */
    override fun setVideoPlayer(newPlayer: VideoPlayer) {
        if (this.videoPlayer !is BlankVideoPlayer) {
            this.videoPlayer.destroy()
        }
        this.videoPlayer = newPlayer
        if (newPlayer !is BlankVideoPlayer) {
            newPlayer.addEventListener(this)
        }
        internalVilosPlayerController.setVideoPlayer(newPlayer)
    }

    override fun addAdListener(listener: VilosAdListener) {
        internalVilosPlayerController.addAdListener(listener)
    }

    override fun addErrorListener(listener: VilosErrorListener) {
        internalVilosPlayerController.addErrorListener(listener)
    }

    override fun addStateListener(listener: VilosStatesListener) {
        internalVilosPlayerController.addStateListener(listener)
    }

    override fun clearEventListeners() {
        internalVilosPlayerController.clearEventListeners()
    }

    /**
     * The WebView fills the parent in both directions; this must run before removeFromParent.
     */
    override fun addToParent(viewGroup: ViewGroup) {
        this.parentView = viewGroup
        parentView.addView(webView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun removeFromParent() {
        parentView.removeView(webView)
    }

    override fun loadConfig(config: VilosConfig) {
        // The status is read at the moment of the call and handed to the loader with the config.
        configLoader.load(playerStatus, config)
    }

    override fun selectQuality(quality: VideoQuality) {
        dispatchEvent(InternalVilosPlayerEvents.ACTION_SET_QUALITY, quality)
    }

    override fun selectSubtitles(subtitles: VilosSubtitles) {
        dispatchEvent(InternalVilosPlayerEvents.ACTION_SET_SUBTITLES, subtitles)
    }

    override fun disableSubtitles() {
        dispatchEvent(InternalVilosPlayerEvents.ACTION_DISABLE_SUBTITLES)
    }

    override fun setVolume(volume: Float) {
        dispatchEvent(InternalVilosPlayerEvents.ACTION_SET_VOLUME, volume)
    }

    /**
     * Restore, minimize, play, pause and the Chromecast calls go through eventBuffer with the
     * current playerStatus, whereas quality, subtitles, volume, seek, reset and ad SDK events go
     * straight to the dispatcher.
     */
    override fun restore() {
        eventBuffer.tryToDispatch(playerStatus, InternalVilosPlayerEvents.APP_RESTORED)
    }

    override fun minimize() {
        eventBuffer.tryToDispatch(playerStatus, InternalVilosPlayerEvents.APP_MINIMIZED)
    }

    override fun play() {
        eventBuffer.tryToDispatch(playerStatus, InternalVilosPlayerEvents.ACTION_PLAY)
    }

    override fun pause() {
        eventBuffer.tryToDispatch(playerStatus, InternalVilosPlayerEvents.ACTION_PAUSE)
    }

    override fun seek(positionMs: Long) {
        dispatchEvent(InternalVilosPlayerEvents.ACTION_SEEK, positionMs)
    }

    override fun emitAdSdkEvent(event: VilosAdSdkEvent,
                                instanceId: String,
                                dataJSON: String,
                                errorDataJSON: String?) {
        // The event's name string is sent together with the instance id and the raw JSON strings;
        // errorDataJSON may be null.
        dispatchEvent(InternalVilosPlayerEvents.AD_SDK_EVENT,
            AdSdkEvent(event.name, instanceId, dataJSON, errorDataJSON))
    }

    override fun reset() {
        dispatchEvent(InternalVilosPlayerEvents.ACTION_RESET)
    }

    override fun chromecastStarted() {
        eventBuffer.tryToDispatch(playerStatus, InternalVilosPlayerEvents.CHROMECAST_STARTED)
    }

    override fun chromecastEnded() {
        eventBuffer.tryToDispatch(playerStatus, InternalVilosPlayerEvents.CHROMECAST_ENDED)
    }

    /**
     * Tears down in order: stop coroutines, destroy the native player (a BlankVideoPlayer too),
     * detach the bridge so page scripts can no longer call in, then load an empty page. The
     * instance cannot be reused afterwards, since its scope stays cancelled and the WebView is
     * destroyed.
     */
    override fun destroyVideoPlayer() {
        coroutineScope.cancel()
        videoPlayer.destroy()
        webView.removeJavascriptInterface("androidController")
        // An empty HTML page replaces the player page before the WebView is destroyed.
        webView.loadData("", "text/html", null)
        // Destroy the WebView once the blank page has finished loading
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                webView.destroy()
            }
        }
        job?.cancel()
    }

    /**
     * The payload defaults to null for events that carry no data.
     */
    private fun dispatchEvent(eventType: InternalVilosPlayerEvents, eventPayload: Any? = null) {
        eventDispatcher.dispatch(eventType, eventPayload)
    }

    /**
     * Each VideoPlayerListener callback from here on forwards one native player event to the page
     * as the matching PLAYER_* event, with a payload only where the callback has data.
     */
    override fun onSourceSelected(sourceSelectedAction: SourceSelectedAction) {
        dispatchEvent(InternalVilosPlayerEvents.PLAYER_SOURCE_SELECTED, sourceSelectedAction)
    }

    override fun onPlay() {
        dispatchEvent(InternalVilosPlayerEvents.PLAYER_PLAY)
    }

    override fun onPause() {
        dispatchEvent(InternalVilosPlayerEvents.PLAYER_PAUSE)
    }

    override fun onLoading() {
        dispatchEvent(InternalVilosPlayerEvents.PLAYER_LOADING)
    }

    override fun onBuffering() {
        dispatchEvent(InternalVilosPlayerEvents.PLAYER_BUFFERING)
    }

    override fun onReady() {
        dispatchEvent(InternalVilosPlayerEvents.PLAYER_READY)
    }

    override fun onPlaying() {
        dispatchEvent(InternalVilosPlayerEvents.PLAYER_PLAYING)
    }

    override fun onVolumeChanged() {
        dispatchEvent(InternalVilosPlayerEvents.PLAYER_VOLUME_CHANGED)
    }

    override fun onSeeking() {
        dispatchEvent(InternalVilosPlayerEvents.PLAYER_SEEKING)
    }

    override fun onSeeked() {
        dispatchEvent(InternalVilosPlayerEvents.PLAYER_SEEKED)
    }

    override fun onCanPlay() {
        dispatchEvent(InternalVilosPlayerEvents.PLAYER_CAN_PLAY)
    }

    override fun onStopped() {
        dispatchEvent(InternalVilosPlayerEvents.PLAYER_STOPPED)
    }

    override fun onEnded() {
        dispatchEvent(InternalVilosPlayerEvents.PLAYER_ENDED)
    }

    override fun onError(error: Throwable) {
        // Sends the Throwable's string form, so an IOException with message "timeout" arrives as
        // "java.io.IOException: timeout".
        dispatchEvent(InternalVilosPlayerEvents.PLAYER_ERROR, error.toString())
    }

    override fun onIdle() {
        dispatchEvent(InternalVilosPlayerEvents.PLAYER_IDLE)
    }

    override fun onTracksAvailable() {
        dispatchEvent(InternalVilosPlayerEvents.PLAYER_TRACKS_AVAILABLE)
    }

    override fun onLoadedMetadata() {
        dispatchEvent(InternalVilosPlayerEvents.PLAYER_LOADED_METADATA)
    }

    override fun onDurationChange() {
        dispatchEvent(InternalVilosPlayerEvents.PLAYER_DURATION_CHANGE)
    }

    override fun onPlaybackInfoUpdated(videoPlayerPlaybackInfo: VideoPlayerPlaybackInfo) {
        dispatchEvent(InternalVilosPlayerEvents.PLAYER_PLAYBACK_INFO_UPDATED, videoPlayerPlaybackInfo)
    }

    /**
     * Backs CoroutineScope with coroutineScope, so the launch in init and the dispatcher share
     * MainScope's job and are cancelled by destroyVideoPlayer.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext
}
