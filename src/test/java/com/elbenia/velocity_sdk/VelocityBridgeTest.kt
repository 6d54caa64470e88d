/*
 * Drives the player module through the React message bus as the JS bundle would and checks both
 * sides: the page object logs each callback it gets, and sent reads the client-message events
 * native code emits back. Setup builds the module for episode E1 with a 30 s playhead and attaches
 * its fragment; each js call idles the main looper so posted handlers have run before the asserts,
 * and reset clears shared VelocitySdkState flags after each test.
 */
package com.elbenia.velocity_sdk

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import app.mobile.core.feature.watchpage.screen.player.PlayerPage
import app.mobile.core.feature.watchpage.screen.player.WatchPagePlayerModule
import app.shared.common.presentation.watchpage.layout.WatchPageLayoutPresenterImpl
import app.shared.common.presentation.watchpage.layout.WatchPageLayoutView
import com.elbenia.player.PlayerSdkImpl
import com.elbenia.player.internal.PlayerImpl
import com.elbenia.player.internal.VelocityPlayerFragment
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.LifecycleState
import com.pelmeren.crunchyroll.api.GsonHolder
import com.pelmeren.crunchyroll.model.Episode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import signin.SessionManager
import java.time.Duration
import velocity.VelocitySdkState

/** The player's bridge: the test plays the JS bundle's part, each message as JS sends it. */
@RunWith(RobolectricTestRunner::class)
class VelocityBridgeTest {
    /**
     * Page callbacks in arrival order; playerCommandsReachThePage compares the whole list.
     */
    private val calls = mutableListOf<String>()
    private val page = object : PlayerPage, WatchPageLayoutView {
        override fun playNextAsset() { calls += "next" }
        override fun closeScreen() { calls += "close" }
        override fun showFullScreenError() { calls += "error" }
        override fun showPlayerMessage(type: String) { calls += "message $type" }
        override fun setPortraitLayout() { calls += "portrait" }
        override fun setLandscapeLayout() { calls += "landscape" }
        override fun setFullscreenLayout() { calls += "fullscreen" }
        override fun setScrollableContentBelowPlayer() = Unit
        override fun setScrollableContentLandscape() = Unit
        override fun hideScrollableContent() = Unit
        // Reads module, so the layout presenter's fullscreen check follows the module's own state;
        // module is set in setup before any callback.
        override fun isPlayerFullscreen() = module.isInFullScreen()
    }
    private lateinit var module: WatchPagePlayerModule

    @Before
    fun startPlayer() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val episode = GsonHolder.getInstance().fromJson("""{"id":"E1","title":"One"}""", Episode::class.java)
        // The stream lambda builds the URL from the episode id, giving .../hls/E1.m3u8, and 30000L
        // is the playhead the first config carries.
        module = WatchPagePlayerModule(activity, MutableLiveData(episode), { "http://127.0.0.1:8099/hls/${it.id}.m3u8" }, 30000L, false, page)
        // commitNow attaches the fragment synchronously, before the layout presenter and onCreate
        // need it.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, module.getPlayerFragment()).commitNow()
        module.attachLayoutPresenter(WatchPageLayoutPresenterImpl(page, activity))
        module.onCreate()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * VelocitySdkState is an object that setup doesn't rebuild, so its flags and the test sign-in
     * are cleared here to keep tests independent.
     */
    @After
    fun reset() {
        VelocitySdkState.isPlayerStarted = false
        VelocitySdkState.isFullscreen = false
        SessionManager.signInForTest(false)
    }

    private fun js(type: String, payload: Any? = null) {
        // The !! fail fast if the React host or its bus module was never created.
        VelocitySdkState.messageBusHolder!!.module!!.sendNativeMessage(JavaOnlyMap.from(mapOf("type" to type, "payload" to payload)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * emittedEvents pairs an event name with its payload; only client-message events are the
     * native replies.
     */
    private fun sent() = VelocitySdkState.reactHostController!!.currentReactContext!!.emittedEvents
        .filter { it.first == "client-message" }.map { it.second as ReadableMap }

    /**
     * The config payload is a JSON string, so the tests check it by substring.
     */
    private fun lastConfig() = sent().last { it.getString("type") == "ACTION_LOAD_CONFIG" }.getString("payload")!!

    @Test
    fun configHoldsTheStreamAndPlayheadAndARetryStartsWhereJsLastSaid() {
        assertTrue(lastConfig().contains("\"streamUrl\":\"http://127.0.0.1:8099/hls/E1.m3u8\""))
        assertTrue(lastConfig().contains("\"playhead\":30000"))
        // The playhead 42000.7 is stored truncated to 42000, and RETRY_CONFIG sends a fresh config
        // starting there.
        js("CLIENT_PLAYHEAD_UPDATE", mapOf("playhead" to 42000.7, "requestSuccess" to true, "assetId" to "E1"))
        assertEquals(42000L, module.playheads["E1"])
        js("RETRY_CONFIG")
        assertTrue(lastConfig().contains("\"playhead\":42000"))
    }

    @Test
    fun playerStartMarksThePlayerReady() {
        val player = PlayerImpl(module.getPlayerFragment() as VelocityPlayerFragment, GsonHolder.getInstance())
        // isReady stays false until JS sends PLAYER_START.
        assertFalse(player.isReady())
        js("PLAYER_START")
        assertTrue(player.isReady())
    }

    @Test
    fun etpTokenIsAnsweredFromTheSession() {
        // Without a session the request is answered with FAILED_ETP_TOKEN; once signed in, the
        // token itself is the payload.
        js("GET_ETP_TOKEN")
        assertEquals("FAILED_ETP_TOKEN", sent().last().getString("type"))
        SessionManager.signInForTest(true, "etp-1")
        js("GET_ETP_TOKEN")
        assertEquals("SEND_ETP_TOKEN" to "etp-1", sent().last().let { it.getString("type") to it.getString("payload") })
    }

    @Test
    fun playerCommandsReachThePage() {
        js("ENTER_FULLSCREEN")
        js("EXIT_FULLSCREEN")
        js("CLIENT_SKIP_TO_NEXT")
        js("CLIENT_PLAYER_EXIT")
        js("FATAL_ERROR", mapOf("error" to "boom", "trace" to "at js"))
        // An unknown type adds nothing to calls and doesn't throw; leaving fullscreen logs
        // portrait.
        js("NO_SUCH_TYPE")
        js("SHOW_MESSAGE", mapOf("type" to "offline"))
        assertEquals(listOf("fullscreen", "portrait", "next", "close", "error", "message offline"), calls)
    }

    @Test
    fun downloadProgressTellsWhetherTheAssetsAreComplete() {
        // Counts arrive as doubles; 1 of 3 isn't complete, 3 of 3 is.
        js("ASSET_DOWNLOAD_PROGRESS", mapOf("downloaded" to 1.0, "total" to 3.0))
        assertFalse(PlayerSdkImpl.isAssetDownloadComplete())
        js("ASSET_DOWNLOAD_PROGRESS", mapOf("downloaded" to 3.0, "total" to 3.0))
        assertTrue(PlayerSdkImpl.isAssetDownloadComplete())
    }

    @Test
    fun backAndMultiWindowGoToJs() {
        js("PLAYER_START")
        // After PLAYER_START the back press is consumed and forwarded to JS as a hardwareBackPress
        // event.
        assertTrue(module.onBackPressed())
        val context = VelocitySdkState.reactHostController!!.currentReactContext!!
        assertEquals("hardwareBackPress", context.emittedEvents.last().first)
        js("SYNC_MULTI_WINDOW_MODE")
        assertEquals("MULTI_WINDOW_MODE_CHANGED", sent().last().getString("type"))
    }

    @Test
    fun aPauseWaitsOnTheMainThreadForTheHostAndAReplacedPlayerStopsWatchingItsActivity() {
        val host = VelocitySdkState.reactHostController!!
        // The pause is issued while reactHostController is null; 100 ms after the host is put back
        // it has reached BEFORE_RESUME, so the pause took effect once the host returned.
        VelocitySdkState.player!!.hostResume(0)
        VelocitySdkState.reactHostController = null
        VelocitySdkState.player!!.hostPause(0)
        VelocitySdkState.reactHostController = host
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(LifecycleState.BEFORE_RESUME, host.lifecycleState)

        // No assertion follows: the test passes if pausing the activity completes after the first
        // player was replaced.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val fragments = activity.get().supportFragmentManager
        fragments.beginTransaction().add(android.R.id.content, VelocityPlayer()).commitNow()
        fragments.beginTransaction().replace(android.R.id.content, VelocityPlayer()).commitNow()
        activity.pause()
    }
}
