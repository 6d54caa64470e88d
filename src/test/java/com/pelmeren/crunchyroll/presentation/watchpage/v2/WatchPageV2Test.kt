/*
 * Drives the v2 watch page, where the player is a React Native fragment reached through the static
 * VelocitySdkState. The test plays the JS side by sending native messages into the message bus
 * module and reads back the client-message events emitted on the current React context. Because
 * that state outlives each activity, tests note message counts before launching, and the After
 * step stops the server and resets isPlayerStarted and reactReady. Like the first watch page test,
 * it uses the shared settle, text and connectNetwork helpers with a server on port 8099 and a 30 s
 * playhead.
 */
package com.pelmeren.crunchyroll.presentation.watchpage.v2

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.core.mobile.feature.watchpage.WatchPageRawInput
import app.mobile.core.feature.watchpage.screen.DefaultWatchPageComponent
import base.app.content.resource.ContentResourceType
import com.elbenia.crunchyroie.R
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import com.pelmeren.crunchyroll.presentation.content.connectNetwork
import com.pelmeren.crunchyroll.presentation.content.settle
import com.pelmeren.crunchyroll.presentation.content.text
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButton
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButtonState
import com.pelmeren.crunchyroll.presentation.watchpage.v2.loading.WatchPageLoadingLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import server.CmsServer
import velocity.VelocitySdkState
import watchloading.WatchPageLoadingAction

/** The v2 watch page for the stand-in server's content; the test plays the JS side's part. */
@RunWith(RobolectricTestRunner::class)
class WatchPageV2Test {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: CmsServer

    @Before
    fun startServer() {
        server = CmsServer(8099).apply { start() }
        connectNetwork()
    }

    @After
    fun stop() {
        // Besides freeing the port, the After step resets the static SDK flags so that a test
        // which flips them, such as the back test clearing reactReady, does not leak into the next
        // test.
        server.stop()
        VelocitySdkState.isPlayerStarted = false
        VelocitySdkState.reactReady = true
    }

    private fun <T : WatchPageActivity> start(
        assetId: String?, container: String = "GRS1", type: Class<T>, kind: ContentResourceType = ContentResourceType.SERIES
    ): T = Robolectric.buildActivity(type, Intent(app, type)
            .putExtra("watch_page_raw_input", WatchPageRawInput(container, kind, assetId))
            .putExtra("playhead", 30000L)).setup().get().also { settle() }

    /**
     * This shorthand launches the online activity type; other types and kinds go through the full
     * overload.
     */
    private fun start(assetId: String?, container: String = "GRS1") = start(assetId, container, WatchPageActivity::class.java)

    /**
     * The emitted events are kept as name and payload pairs, and only client-message payloads are
     * maps of type and payload.
     */
    private fun sent() = VelocitySdkState.reactHostController?.currentReactContext?.emittedEvents.orEmpty()
        .filter { it.first == "client-message" }.map { it.second as ReadableMap }

    /**
     * The payload is a JSON string, which is why the assertions search it for quoted fields.
     */
    private fun configs() = sent().filter { it.getString("type") == "ACTION_LOAD_CONFIG" }.map { it.getString("payload")!! }

    private fun js(type: String) {
        // This sends a message into the module as the JS side would, with a type and a null
        // payload, and then settles so the activity reacts.
        VelocitySdkState.messageBusHolder!!.module!!.sendNativeMessage(JavaOnlyMap.from(mapOf("type" to type, "payload" to null)))
        settle()
    }

    @Test
    fun anEpisodeIsPlayedAndShownWithItsSeasonAndSharedByItsDeepLink() {
        // Configs pile up in the shared React context across launches, so only messages added
        // after this count belong to this activity.
        val before = configs().size
        val activity = start("GRE1")
        // The fragment in velocity_container must be the exact player fragment instance the watch
        // page component holds.
        assertSame(activity.watchPageComponent.playerModule.getPlayerFragment(), activity.supportFragmentManager.findFragmentById(R.id.velocity_container))
        settle { configs().size > before }
        assertTrue(configs().last().let { "\"streamUrl\":\"http://127.0.0.1:8099/hls/GRE1.m3u8\"" in it && "\"playhead\":30000" in it })
        assertEquals("The Stand-in Series" to "Arrival", activity.text(R.id.watch_page_summary_show_title) to activity.text(R.id.watch_page_summary_asset_title))
        val assets = activity.findViewById<RecyclerView>(R.id.watch_page_assets_list_recycler)
        settle { assets.adapter?.itemCount == 3 }
        assertEquals(3, assets.adapter!!.itemCount)
        js("CLIENT_SKIP_TO_NEXT")
        // Skipping to the next asset updates the summary title straight away, because js already
        // settles after sending the message.
        assertEquals("Departure", activity.text(R.id.watch_page_summary_asset_title))

        activity.findViewById<View>(R.id.watch_page_summary_overflow_menu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The listener is called directly with the third item, Share, which opens a chooser
        // wrapping the share intent.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(2))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is the series link built from the container id GRS1.
        assertEquals("https://example.com/series/GRS1", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun backGoesToThePlayerThenPopsOrCloses() {
        val activity = start("GRE1")
        activity.onBackPressed()
        // While React is ready, back is handed to JS as a hardwareBackPress event instead of
        // closing the page.
        assertEquals("hardwareBackPress", VelocitySdkState.reactHostController!!.currentReactContext!!.emittedEvents.last().first)
        assertFalse(activity.isFinishing)
        // With React marked not ready, back falls through to the fragment manager.
        VelocitySdkState.reactReady = false
        activity.supportFragmentManager.beginTransaction().add(Fragment(), "over").addToBackStack(null).commit()
        settle()
        // The first native back pops the added fragment, which leaves the back stack empty without
        // finishing the activity.
        activity.onBackPressed()
        settle()
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun downloadsGoThroughTheDownloadsAndTheOfflinePagePlaysTheFile() {
        val downloads = (app as CrunchyrollApplication).downloadsManager
        val activity = start("GRE1")
        settle { activity.text(R.id.watch_page_summary_asset_title) == "Arrival" }
        activity.findViewById<View>(R.id.watch_page_summary_overflow_menu).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        // The v2 overflow menu adds Share after the two entries of the older page.
        assertEquals(listOf("Download", "Go to series", "Share"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        val button = activity.findViewById<DownloadButton>(R.id.watch_page_summary_download_button)
        button.performClick()
        settle { downloads.getAllDownloadIds().contains("GRE1") && button.state == DownloadButtonState.Finished }
        assertEquals(DownloadButtonState.Finished, button.state)
        js("CLIENT_SKIP_TO_NEXT")
        // After skipping to GRE2, the same button tries to download that episode, and the server
        // does not provide it, so the button ends in the Failed state.
        button.performClick()
        settle { button.state == DownloadButtonState.Failed }
        server.stop()

        val before = configs().size
        val offline = start("GRE1", type = OfflineWatchPageActivity::class.java)
        assertNull(offline.getNetworkChangePresenter())
        // The offline page uses the default component rather than an online one.
        assertEquals(DefaultWatchPageComponent::class.java, offline.watchPageComponent.javaClass)
        settle { configs().size > before }
        assertTrue(configs().last(), "\"streamUrl\":\"file:" in configs().last())
        // GRE2 was never downloaded, so the offline page opens a dialog with the incomplete-video
        // message instead of playing.
        val notDownloaded = start("GRE2", type = OfflineWatchPageActivity::class.java)
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(notDownloaded.getString(R.string.offline_access_incomplete_video),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun matureAsksFirstAndTheFullScreenErrorRetries() {
        val before = sent().size
        val mature = start("GRM1", "GRML1", WatchPageActivity::class.java, ContentResourceType.MOVIE_LISTING)
        val tag = mature.getString(R.string.mature_content)
        settle { mature.supportFragmentManager.findFragmentByTag(tag) != null }
        // Nothing may reach JS while the mature prompt is pending, so the message count must still
        // equal the count taken before launch.
        assertTrue(mature.supportFragmentManager.findFragmentByTag(tag) != null && before == sent().size)
        mature.onEnableMatureContentClick()
        settle { sent().size > before }
        // Now the movie goes to the player; the stand-in serves no stream for it, so JS is told the config failed.
        assertEquals(listOf("CLIENT_FAILED_CONFIG"), sent().drop(before).map { it.getString("type") })
        assertEquals("The Stand-in Movie", mature.text(R.id.watch_page_summary_asset_title))

        val missing = start(null, "GRS404")
        val errors = missing.findViewById<ViewGroup>(R.id.error_overlay_container)
        settle { errors.childCount > 0 }
        // Only requests naming GRS404 are counted, so the retry is shown to refetch that container
        // and the error overlay comes back after it.
        val loads = server.requests.count { "GRS404" in it }
        errors.findViewById<View>(R.id.retry_text).performClick()
        settle { server.requests.count { "GRS404" in it } > loads && errors.childCount > 0 }
        assertTrue(server.requests.count { "GRS404" in it } > loads)
    }

    @Test
    fun whileLoadingTheActionButtonsSitBelowTheRating() {
        val loading = WatchPageLoadingLayout(app, null)
        // The action is dispatched directly to the loading layout with no activity or server
        // involved.
        loading.dispatchAction(WatchPageLoadingAction.EpisodeRatingLoaded)
        val buttons = loading.findViewById<View>(R.id.action_buttons).layoutParams as ConstraintLayout.LayoutParams
        // Once the rating has loaded, the action buttons are anchored below the rating and no
        // longer aligned to its top.
        assertEquals(R.id.episode_rating to ConstraintLayout.LayoutParams.UNSET, buttons.topToBottom to buttons.topToTop)
    }
}
