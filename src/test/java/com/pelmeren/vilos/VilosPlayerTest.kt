/*
 * Robolectric tests for the VilosPlayer built by its factory: a WebView page is added to a parent,
 * commands reach the page as javascript: URLs, and calls from the page come back through the
 * object registered as the androidController JavaScript interface. A recording WebView shadow
 * keeps every loaded URL so the action types sent to the page can be read, and a recording native
 * player logs the calls the page makes to it. Each test starts from a freshly created player, and
 * settle() follows each step because the player's work reaches the main looper only after
 * background work.
 */
package com.pelmeren.vilos

import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import com.pelmeren.vilos.actions.Subtitles
import com.pelmeren.vilos.actions.VideoQuality
import com.pelmeren.vilos.config.VilosConfig
import com.pelmeren.vilos.config.VilosSubtitles
import com.pelmeren.vilos.config.metadata.VilosConfigMetadataProvider
import com.pelmeren.vilos.controller.InternalVilosPlayerController
import com.pelmeren.vilos.analytics.TrackEvent
import com.pelmeren.vilos.listeners.VilosAdListener
import com.pelmeren.vilos.listeners.VilosAnalyticsTracker
import com.pelmeren.vilos.listeners.VilosControlsController
import com.pelmeren.vilos.listeners.VilosErrorListener
import com.pelmeren.vilos.listeners.VilosPlayerListener
import com.pelmeren.vilos.listeners.VilosSettingsListener
import com.pelmeren.vilos.listeners.VilosStatesListener
import com.pelmeren.vilos.player.VideoPlayer
import com.pelmeren.vilos.player.VideoPlayerListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
import java.net.URLDecoder

/** Keeps every URL the WebView is asked to load, so each action sent to the page can be read. */
@Implements(WebView::class)
class RecordingShadowWebView : ShadowWebView() {
    /**
     * The test reads this same list through Shadow.extract; it grows for the WebView's whole life,
     * starting with the page load.
     */
    val urls = mutableListOf<String>()

    @Implementation
    override fun loadUrl(url: String) {
        urls += url
        // Calling through keeps the base shadow's own handling of the load.
        super.loadUrl(url)
    }
}

/** A native player that records the calls the page makes through the bridge. */
class RecordingVideoPlayer : VideoPlayer {
    val calls = mutableListOf<String>()
    /**
     * Kept so a test can fire native callbacks by hand; removeEventListeners clears it.
     */
    var listener: VideoPlayerListener? = null
    override fun addEventListener(videoPlayerListener: VideoPlayerListener) { listener = videoPlayerListener }
    override fun removeEventListeners() { listener = null }
    override fun prepare(mediaUrl: String, startPosition: Long) { calls += "prepare $mediaUrl $startPosition" }
    override fun release() { calls += "release" }
    override fun play() { calls += "play" }
    override fun pause() { calls += "pause" }
    override fun stop() { calls += "stop" }
    override fun seek(position: Long) { calls += "seek $position" }
    override fun setVolume(volume: Float) { calls += "volume $volume" }
    /**
     * Fixed values let the tests check that position, duration and buffered position come from the
     * native player unchanged.
     */
    override fun getCurrentPosition() = 1200L
    override fun getDuration() = 60000L
    override fun getBufferedPosition() = 5000L
    override fun isPlaying() = true
    override fun restore() { calls += "restore" }
    override fun destroy() { calls += "destroy" }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingShadowWebView::class])
class VilosPlayerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val parent = FrameLayout(context)
    private lateinit var player: VilosPlayer
    private lateinit var page: InternalVilosPlayerController
    private lateinit var urls: MutableList<String>

    @Before
    fun createPlayer() {
        // The player.html URL the first test expects is built from this host; the two empty
        // lambdas are callbacks these tests do not use.
        player = VilosPlayerFactoryImpl.createPlayer(context, "http://127.0.0.1:1", false, false, {}, {})
        player.addToParent(parent)
        val webView = parent.getChildAt(0) as WebView
        // The object the player registered under androidController; calling it acts as the page's
        // JavaScript calling into the app.
        page = shadowOf(webView).getJavascriptInterface("androidController") as InternalVilosPlayerController
        // The shadow hands back its own list, so urls keeps growing as the player loads more URLs.
        urls = Shadow.extract<RecordingShadowWebView>(webView).urls
        settle()
    }

    /** Runs the main looper until the dispatcher's background work has come back to it. */
    private fun settle() {
        // Twenty rounds of idle plus a short sleep give background threads time to post their
        // results back, which a single idle could run ahead of; the last idle runs anything posted
        // during the final sleep.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The action types sent to the page so far, in order. */
    private fun sentTypes(): List<String> = urls.filter { it.startsWith("javascript:") }
        .map { Regex("\"type\":\"(\\w+)\"").find(it)!!.groupValues[1] }

    /**
     * The config is parsed with the same Gson holder the player uses and given app metadata, so
     * the sent JSON carries a client field the test can look for.
     */
    private fun config() = GsonHolder.gson.fromJson(
        """{"client":"android","media":{"streams":[{"url":"http://127.0.0.1:1/a.m3u8"}]}}""", VilosConfig::class.java
    ).apply { app = VilosConfigMetadataProvider(context).appMetadata() }

    @Test
    fun createsPlayerAndAttachesItsViewToTheParent() {
        // Only the page load has happened so far, and the status stays INITIALIZING until the page
        // reports an event.
        assertEquals(listOf("http://127.0.0.1:1/player.html"), urls)
        assertEquals(VilosPlayerStatus.INITIALIZING, player.playerStatus)
        player.removeFromParent()
        assertEquals(0, parent.childCount)
    }

    @Test
    fun configIsHeldUntilThePageIsIdleThenSentAsJson() {
        // Before IDLE the config is held back; IDLE releases it, and after that a second
        // loadConfig goes out at once, giving two updates.
        player.loadConfig(config())
        settle()
        assertEquals(emptyList<String>(), sentTypes())
        page.triggerPlayerEvent("IDLE")
        settle()
        assertEquals(listOf("ACTION_UPDATE_CONFIG"), sentTypes())
        assertTrue(urls.last(), urls.last().contains("\"client\":\"android\""))
        player.loadConfig(config())
        settle()
        assertEquals(listOf("ACTION_UPDATE_CONFIG", "ACTION_UPDATE_CONFIG"), sentTypes())
    }

    @Test
    fun bufferedCommandsWaitForReadyAndKeepTheLatestOfEachPair() {
        // Pause, play, pause and then minimize, restore: only the last of each opposing pair is
        // kept, giving one ACTION_PAUSE and one APP_RESTORED, plus CHROMECAST_STARTED; sorting
        // makes the check ignore send order.
        player.pause(); player.play(); player.pause()
        player.minimize(); player.restore()
        player.chromecastStarted()
        settle()
        assertEquals(emptyList<String>(), sentTypes())
        page.triggerPlayerEvent("READY")
        settle()
        assertEquals(listOf("ACTION_PAUSE", "APP_RESTORED", "CHROMECAST_STARTED").sorted(), sentTypes().sorted())
        // READY both flushes the held commands and moves the status to READY_TO_PLAY, after which
        // play is sent at once.
        assertEquals(VilosPlayerStatus.READY_TO_PLAY, player.playerStatus)
        player.play()
        settle()
        assertEquals("ACTION_PLAY", sentTypes().last())
    }

    @Test
    fun immediateCommandsAreSentAtOnce() {
        // These commands skip the hold and go out without any page event; only the set of types is
        // compared, not their order.
        player.seek(1500)
        player.setVolume(0.5f)
        player.selectQuality(VideoQuality("720p"))
        player.selectSubtitles(VilosSubtitles("en-US", "http://127.0.0.1:1/en.ass", null, "ass"))
        player.disableSubtitles()
        player.reset()
        player.onSeeking()
        player.emitAdSdkEvent(VilosAdSdkEvent.START, "ad-1", "{}", null)
        settle()
        assertEquals(
            listOf("ACTION_SEEK", "ACTION_SET_VOLUME", "ACTION_SET_QUALITY", "ACTION_SET_SUBTITLES",
                "ACTION_DISABLE_SUBTITLES", "ACTION_RESET", "PLAYER_SEEKING", "AD_SDK_EVENT").sorted(),
            sentTypes().sorted()
        )
        // The action URL is percent-encoded; a raw + is first turned into %2B so URLDecoder keeps
        // it as a plus instead of a space.
        val seek = URLDecoder.decode(urls.first { it.contains("ACTION_SEEK") }.replace("+", "%2B"), "UTF-8")
        assertTrue(seek, seek.contains("\"payload\":1500"))
    }

    @Test
    fun pageDrivesTheNativePlayerAndItsEventsReachTheListeners() {
        val native = RecordingVideoPlayer()
        // setVideoPlayer makes the player the native player's event listener, which the next test
        // fires through native.listener.
        player.setVideoPlayer(native)
        // Page calls reach the native player only after settle(), and the start position passes
        // through unchanged.
        page.setSource("http://127.0.0.1:1/stream.m3u8", 3000)
        page.play(); page.pause(); page.seek(4000)
        settle()
        assertEquals(listOf("prepare http://127.0.0.1:1/stream.m3u8 3000", "play", "pause", "seek 4000"), native.calls)
        assertEquals(1200L, player.currentPosition)
        assertEquals(60000L, player.duration)
        assertEquals(5000L, page.getBufferedPosition())
        assertTrue(player.isPlaying)

        val heard = mutableListOf<String>()
        player.addStateListener(object : VilosStatesListener {
            override fun onIdle() { heard += "idle" }
            override fun onReady() { heard += "ready" }
        })
        player.addPlayerListener(object : VilosPlayerListener {
            override fun onPlay() { heard += "play" }
            override fun onTimeUpdate(currentPosition: Long) { heard += "time $currentPosition" }
            override fun onSeek(currentPosition: Long) { heard += "seeked $currentPosition" }
        })
        player.addSettingsListener(object : VilosSettingsListener {
            override fun onSubtitlesReady(subtitles: Subtitles) { heard += "subtitles ${subtitles.subtitles[0].language}" }
            override fun onQualitiesReady(qualities: List<VideoQuality>) { heard += "qualities ${qualities.map { it.quality }}" }
        })
        player.addAdListener(object : VilosAdListener {
            override fun onAdPaused() { heard += "ad paused" }
        })
        player.addErrorListener(object : VilosErrorListener {
            override fun onError(errorMessage: String) { heard += "error $errorMessage" }
        })
        player.setControlsController(object : VilosControlsController {
            override fun showControls() { heard += "show" }
            override fun hideControls() { heard += "hide" }
        })
        player.setAnalyticsTracker(object : VilosAnalyticsTracker {
            override fun trackAnalyticsEvent(event: TrackEvent) { heard += "track ${event.event}" }
        })
        // Events arrive as a name with an optional string payload, some of it JSON, and each goes
        // to the matching kind of listener; the unknown name adds nothing and does not throw.
        page.triggerPlayerEvent("IDLE")
        page.triggerPlayerEvent("READY")
        page.triggerPlayerEvent("PLAY")
        page.triggerPlayerEvent("TIME_UPDATE", "2500")
        page.triggerPlayerEvent("SEEKED", "4000")
        page.triggerPlayerEvent("SUBTITLES_READY", """{"subtitles":[{"language":"en-US"}],"captions":[]}""")
        page.triggerPlayerEvent("QUALITIES_READY", """[{"quality":"480p"},{"quality":"1080p"}]""")
        page.triggerPlayerEvent("SHOW_CONTROLS")
        page.triggerPlayerEvent("ANALYTICS_TRACK", """{"event":"Video Started","properties":{}}""")
        page.triggerPlayerEvent("ERROR", "network down")
        page.triggerPlayerEvent("AD_PAUSE")
        page.triggerPlayerEvent("NO_SUCH_EVENT")
        settle()
        assertEquals(
            listOf("idle", "ready", "play", "time 2500", "seeked 4000", "subtitles en-US",
                "qualities [480p, 1080p]", "show", "track Video Started", "error network down", "ad paused"),
            heard
        )
        // AD_PAUSE also sets the ad-paused flag, and an ad break is then expected to count as
        // playing.
        assertTrue(player.isAdPaused)
        assertTrue(player.isAdBreakPlaying)
    }

    @Test
    fun nativePlayerCallbacksReachThePageAsPlayerEvents() {
        val native = RecordingVideoPlayer()
        player.setVideoPlayer(native)
        // The callbacks are fired through the listener the player registered, as a native player
        // would send them during playback.
        native.listener!!.onPlaying()
        native.listener!!.onEnded()
        native.listener!!.onError(IllegalStateException("decoder"))
        settle()
        assertEquals(listOf("PLAYER_PLAYING", "PLAYER_ENDED", "PLAYER_ERROR").sorted(), sentTypes().sorted())
        // The error payload carries the exception's text, its class name followed by its message.
        assertTrue(urls.any { it.contains("java.lang.IllegalStateException: decoder") })
        val second = RecordingVideoPlayer()
        // Replacing the native player destroys the old one and leaves the new one untouched.
        player.setVideoPlayer(second)
        assertEquals("destroy", native.calls.last())
        assertFalse(second.calls.contains("destroy"))
    }
}
