/*
 * Drives the watch page activity end to end under Robolectric against a local CmsServer on port
 * 8099, with the test acting as the player web page. It fires player events through the page's
 * JavaScript interface and reads back the javascript: URLs the activity loads into the WebView.
 * Each test starts the server and a connected Wi-Fi network, then launches the activity with a raw
 * input and a 30 s playhead. It calls settle so the main looper and background loads can catch up
 * before it asserts. The top-level helpers settle, text and connectNetwork are also used by the v2
 * watch page test.
 */
package com.pelmeren.crunchyroll.presentation.content

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.core.mobile.feature.mature.MatureFlowPresenterImpl
import app.core.mobile.feature.watchpage.WatchPageRawInput
import app.external.video.view.VideoPlayerView
import base.app.content.resource.ContentResourceType
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButton
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButtonState
import com.pelmeren.crunchyroll.presentation.multitiersubscription.upsellmenu.CrPlusUpsellMenuActivity
import com.pelmeren.crunchyroll.presentation.showpage.ShowPageActivity
import com.pelmeren.vilos.RecordingShadowWebView
import com.pelmeren.vilos.controller.InternalVilosPlayerController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.util.DataSource
import server.CmsServer
import shared.app.core.benefits.UserBenefitsStoreImpl
import java.net.URLDecoder
import java.time.Duration

/** Runs the main looper's clock (and lets background work come back) until [done], at most 10 s; else 0.3 s. */
internal fun settle(done: (() -> Boolean)? = null) {
    // With no predicate the loop can never stop early, because done?.invoke() is null rather than
    // true, so every call without one costs the full 0.3 s.
    val deadline = System.currentTimeMillis() + if (done == null) 300 else 10000
    // A do-while makes even an already-true predicate idle the looper once. settle itself never
    // fails on timeout, so callers assert the condition again afterwards.
    do {
        // Each pass advances the looper clock by 20 ms while only about 10 ms of real time goes by
        // in the sleep, so delayed main-thread work runs ahead of the wall clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // The real sleep gives background threads, such as the HTTP calls to the server, time to
        // finish and post their results back to the main looper.
        Thread.sleep(10)
    } while (done?.invoke() != true && System.currentTimeMillis() < deadline)
}

/**
 * findViewById returns a platform type, so an id missing from the current layout fails here with a
 * null pointer rather than returning an empty string.
 */
internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Makes the active network a connected one of [type]. */
internal fun connectNetwork(type: Int = ConnectivityManager.TYPE_WIFI) =
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))

/** The watch page for the stand-in server's content; the test plays the Vilos page's part. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingShadowWebView::class])
class WatchPageActivityTest {
    // The Robolectric application for this test, used to build intents and to read the downloads
    // manager, shared preferences and benefits store.
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: CmsServer

    @Before
    fun startServer() {
        server = CmsServer(8099).apply { start() }
        // The network is connected after the server starts and before any activity is built, so
        // the watch page sees an online Wi-Fi connection when it is created.
        connectNetwork()
    }

    // Stopping the server frees port 8099 for the next test, which starts its own server on the
    // same port.
    @After
    fun stopServer() = server.stop()

    // type defaults through an unchecked cast so plain calls need no class argument. setup() runs
    // create, start and resume, and the following settle gives the first loads 0.3 s.
    private fun <T : WatchPageActivity> start(
        assetId: String?,
        container: String = "GRS1",
        type: Class<T> = WatchPageActivity::class.java as Class<T>,
        kind: ContentResourceType = ContentResourceType.SERIES
    ): T = Robolectric.buildActivity(type, Intent(app, type)
        .putExtra("watch_page_raw_input", WatchPageRawInput(container, kind, assetId))
        .putExtra("playhead", 30000L)).setup().get().also { settle() }

    // The player frame holds the WebView of the player page; first() throws if the activity has
    // not added it yet.
    private fun WatchPageActivity.webView() = playerFrame.children.filterIsInstance<WebView>().first()
    // The controller is registered on the WebView as the androidController JavaScript interface,
    // so calling it here reproduces what the page script would do.
    private fun WatchPageActivity.page() =
        shadowOf(webView()).getJavascriptInterface("androidController") as InternalVilosPlayerController

    /** The actions sent to the Vilos page, decoded. */
    private fun WatchPageActivity.sent() = Shadow.extract<RecordingShadowWebView>(webView()).urls
        .filter { it.startsWith("javascript:") }.map { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }

    /** The page reports itself idle and gets the config, then plays its stream on the native player. */
    private fun WatchPageActivity.playConfig(): String {
        // The config is only sent after the page reports IDLE, so this event must come first.
        page().triggerPlayerEvent("IDLE")
        settle { sent().any { "ACTION_UPDATE_CONFIG" in it } }
        // The first "url" field in the newest config message is the stream address, and the rest
        // of the steps depend on it.
        val url = Regex("\"url\":\"([^\"]+)\"").find(sent().last { "ACTION_UPDATE_CONFIG" in it })!!.groupValues[1]
        // ShadowMediaPlayer can only prepare sources it has info for. A duration of 1420000 ms
        // (1420 s) is what later shows as 23:40.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(1420000, 0))
        page().triggerPlayerEvent("READY")
        // 30000 matches the playhead extra, so the native player starts at 0:30.
        page().setSource(url, 30000)
        settle()
        page().play()
        page().triggerPlayerEvent("PLAY")
        settle()
        return url
    }

    // single() requires exactly one native VideoPlayerView in the player frame, so a missing or
    // duplicated player fails the call.
    private fun WatchPageActivity.nativePlayer() = playerFrame.children.filterIsInstance<VideoPlayerView>().single()

    @Test
    fun anEpisodeShowsItsSummaryAndSeasonAndItsConfigNamesTheStreamAndPlayhead() {
        val activity = start<WatchPageActivity>("GRE1")
        settle { activity.text(R.id.watch_page_summary_asset_title) == "Arrival" }
        assertEquals("The Stand-in Series", activity.text(R.id.watch_page_summary_show_title))
        assertEquals("The crew reaches the station.", activity.text(R.id.watch_page_summary_description))
        val assets = activity.findViewById<RecyclerView>(R.id.watch_page_assets_list_recycler)
        // The asset list loads separately from the summary, so the test waits for its own adapter
        // count of 3 rather than reusing the title wait.
        settle { assets.adapter?.itemCount == 3 }
        assertEquals(3, assets.adapter!!.itemCount)
        activity.page().triggerPlayerEvent("IDLE")
        settle { activity.sent().isNotEmpty() }
        // single() also proves the config was sent once for one IDLE.
        val config = activity.sent().single { "ACTION_UPDATE_CONFIG" in it }
        assertTrue(config, "http://127.0.0.1:8099/hls/GRE1.m3u8" in config && "\"start_offset\":30000" in config)
    }

    @Test
    fun thePagePlaysTheStreamAndTheControlsDriveIt() {
        val activity = start<WatchPageActivity>("GRE1")
        activity.playConfig()
        assertTrue(activity.nativePlayer().isPlaying())
        settle { activity.text(R.id.video_duration).isNotEmpty() }
        // 1420000 ms is 23 min 40 s, which is the duration playConfig registered for the stream.
        assertEquals("23:40", activity.text(R.id.video_duration))
        assertEquals("0:30", activity.text(R.id.current_time))
        activity.findViewById<View>(R.id.playback_button).performClick()
        activity.findViewById<View>(R.id.video_rewind).performClick()
        activity.findViewById<View>(R.id.video_fast_forward).performClick()
        settle()
        val sent = activity.sent()
        assertTrue(sent.any { "ACTION_PAUSE" in it })
        val seeks = sent.mapNotNull { Regex("ACTION_SEEK\",\"payload\":(\\d+)").find(it)?.groupValues?.get(1)?.toLong() }
        // Only the spread of the seek payloads is checked: the rewind and the forward seeks must
        // end up 20000 ms apart, whatever playhead they start from.
        assertEquals("rewind and forward by 10 s", 20000L, seeks.max() - seeks.min())
    }

    @Test
    fun nearTheEndUpNextCountsDownToTheNextEpisodeAndSkipNextPlaysIt() {
        // Storing the cr_premium benefit before launch lets the premium next episode be offered
        // instead of an upsell.
        UserBenefitsStoreImpl(app).putUserBenefits(listOf("cr_premium"))
        val activity = start<WatchPageActivity>("GRE1")
        activity.playConfig()
        // Up next needs the next asset to be known first, otherwise the time update would find
        // nothing to count down to.
        settle { activity.watchPagePresenter.nextAsset != null }
        // 1410000 ms is 10 s before the 1420000 ms duration, which puts playback near the end.
        activity.page().triggerPlayerEvent("TIME_UPDATE", "1410000")
        settle()
        assertEquals("Departure", activity.text(R.id.up_next_popup_content_title))
        // The skip item is clicked through the toolbar's listener with the options menu's real
        // item, so the same path as a user tap is taken.
        activity.playerToolbar.onMenuItemClick(shadowOf(activity).optionsMenu.findItem(R.id.icon_skip_to_next))
        settle { activity.text(R.id.watch_page_summary_asset_title) == "Departure" }
        assertEquals("Departure", activity.text(R.id.watch_page_summary_asset_title))
    }

    @Test
    fun expandToggleGoesLandscapeAndBackFirstHidesTheControlsThenCloses() {
        val activity = start<WatchPageActivity>("GRE1")
        activity.playConfig()
        activity.playerToolbar.onMenuItemClick(shadowOf(activity).optionsMenu.findItem(R.id.toggle_video_expansion))
        // The expand toggle must request the landscape orientation whose constant value is 6.
        assertEquals(6, activity.requestedOrientation)
        activity.page().triggerPlayerEvent("SHOW_CONTROLS")
        settle()
        assertTrue(activity.isControlsVisible())
        // The first back press is consumed by hiding the shown controls, and only the second one
        // finishes the activity.
        activity.onBackPressed()
        assertFalse(activity.isControlsVisible() || activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    fun onATabletInLandscapeTheInfoPaneTakesTheWidthBesideThePlayer() {
        val activity = start<WatchPageActivity>("GRE1")
        fun weight(id: Int) = (activity.findViewById<View>(id).layoutParams as LinearLayout.LayoutParams).weight
        // On a wide landscape screen the player and the info pane share the row by weight, and the
        // two weights must add up to 1.
        assertEquals(1f, weight(R.id.video_player_container) + weight(R.id.video_content_info_container), 0.001f)
    }

    @Test
    fun showTitleOverflowAndDownloadButton() {
        val activity = start<WatchPageActivity>("GRE1")
        settle { activity.text(R.id.watch_page_summary_asset_title) == "Arrival" }
        activity.findViewById<View>(R.id.watch_page_summary_overflow_menu).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        // Without the share entry that the v2 page offers, the overflow menu holds exactly these
        // two items in this order.
        assertEquals(listOf("Download", "Go to series"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        val button = activity.findViewById<DownloadButton>(R.id.watch_page_summary_download_button)
        button.performClick()
        settle { button.state == DownloadButtonState.Finished }
        assertEquals(DownloadButtonState.Finished, button.state)
        activity.findViewById<View>(R.id.watch_page_summary_show_title).performClick()
        // Opening the show page also finishes the watch page.
        assertEquals(ShowPageActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun premiumWithoutTheBenefitOffersTheSubscriptionAndMatureAsksFirst() {
        val premium = start<WatchPageActivity>("GRE2")
        // The premium episode GRE2 is launched with no cr_premium benefit stored, so the upsell
        // dialog is shown under this fragment tag.
        settle { premium.supportFragmentManager.findFragmentByTag("watch_premium_upsell") != null }
        val upsell = premium.supportFragmentManager.findFragmentByTag("watch_premium_upsell") as DialogFragment
        (upsell.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(CrPlusUpsellMenuActivity::class.java.name, shadowOf(premium).nextStartedActivity.component!!.className)

        val mature = start<WatchPageActivity>("GRM1", "GRML1", kind = ContentResourceType.MOVIE_LISTING)
        val tag = mature.getString(R.string.mature_content)
        settle { mature.supportFragmentManager.findFragmentByTag(tag) != null }
        assertTrue(mature.supportFragmentManager.findFragmentByTag(tag) != null)
        // The /index request count is taken before enabling mature content, so any later increase
        // shows that enabling it reloaded content.
        val indexFetches = server.requests.count { it.startsWith("/index") }
        mature.onEnableMatureContentClick()
        // The wait ends on either sign of progress, a message to the page or a new /index fetch,
        // and the assertions below then check the stored setting and the refetch.
        settle { mature.sent().isNotEmpty() || server.requests.count { it.startsWith("/index") } > indexFetches }
        assertTrue(app.getSharedPreferences(MatureFlowPresenterImpl.SETTINGS, 0).getBoolean(MatureFlowPresenterImpl.MATURE_ENABLED, false))
        assertTrue(server.requests.count { it.startsWith("/index") } > indexFetches)
        assertEquals("The Stand-in Movie", mature.text(R.id.watch_page_summary_asset_title))
    }

    @Test
    fun theOfflinePagePlaysTheDownloadedFileWithoutFollowingTheNetwork() {
        // The download must be completed through the online page first, because the offline page
        // only plays what the downloads manager already holds.
        val downloads = (app as CrunchyrollApplication).downloadsManager
        start<WatchPageActivity>("GRE1").apply {
            findViewById<View>(R.id.watch_page_summary_download_button).performClick()
            settle { downloads.getAllDownloadIds().contains("GRE1") && findViewById<DownloadButton>(R.id.watch_page_summary_download_button).state == DownloadButtonState.Finished }
        }
        // Stopping the server makes any network dependence of the offline page fail.
        server.stop()
        val offline = start("GRE1", type = OfflineWatchPageActivity::class.java)
        // The offline page has no network change presenter, so connectivity changes do not affect
        // it.
        assertNull(offline.getNetworkChangePresenter())
        // The offline config points to a local file instead of the server's HLS URL.
        assertTrue(offline.playConfig().startsWith("file:"))
        assertEquals("The Stand-in Series", offline.text(R.id.watch_page_summary_show_title))
        offline.findViewById<View>(R.id.watch_page_summary_show_title).performClick()
        // The default is true, so this only passes if the offline page passes is_online=false
        // explicitly to the page it opens.
        assertFalse(shadowOf(offline).nextStartedActivity.getBooleanExtra("is_online", true))
    }

    @Test
    fun errorsShowTheirOverlaysAndRetry() {
        val activity = start<WatchPageActivity>("GRE1")
        activity.playConfig()
        // After a player error, the retry overlay inside the player container must request a fresh
        // config, which makes two config messages in total.
        activity.page().triggerPlayerEvent("ERROR", "decoder failed")
        settle()
        activity.videoPlayerContainer.findViewById<View>(R.id.retry_text).performClick()
        settle { activity.sent().count { "ACTION_UPDATE_CONFIG" in it } == 2 }
        assertEquals(2, activity.sent().count { "ACTION_UPDATE_CONFIG" in it })

        // A null asset id with an unknown container makes the load fail and fills the full-screen
        // error container.
        val missing = start<WatchPageActivity>(null, "GRS404")
        settle { missing.fullScreenErrorContainer.childCount > 0 }
        val back = missing.fullScreenErrorContainer.findViewById<View>(R.id.error_back_button)
        back.performClick()
        assertFalse("the first back hides the player's controls", missing.isFinishing)
        back.performClick()
        assertTrue(missing.isFinishing)

        // An activity built with no intent at all has no raw input and must finish already in
        // create.
        val noInput = Robolectric.buildActivity(WatchPageActivity::class.java).create().get()
        assertTrue(noInput.isFinishing)
    }

    @Test
    fun onCellularTheDialogComesFirstAndContinuePlays() {
        // The connection is switched to mobile before launch, so the cellular dialog is decided
        // during start-up.
        connectNetwork(ConnectivityManager.TYPE_MOBILE)
        val activity = start<WatchPageActivity>("GRE1")
        settle { activity.cellularDialog != null }
        // Calling showCellularDialog again while the first dialog is up must not stack a second
        // one, so exactly one dialog stays showing.
        activity.showCellularDialog {}
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
        activity.cellularDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        activity.page().triggerPlayerEvent("IDLE")
        settle { activity.sent().isNotEmpty() }
        // Only after Continue does IDLE produce a message, and it must be the single config
        // message.
        assertTrue(activity.sent().single().contains("ACTION_UPDATE_CONFIG"))
    }
}
