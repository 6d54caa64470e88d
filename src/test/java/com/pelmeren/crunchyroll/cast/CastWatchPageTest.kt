/*
 * Drives the full watch page against a local content server on port 8099, with the cast device
 * either installed or absent. page opens an episode and waits until its asset has loaded. ready
 * sends READY through the web player's JavaScript interface. sent reads back the cast start and
 * end events the page loaded into the player web view. These helpers show that connecting a device
 * opens the overlay and tells the player, and that disconnecting reverses both. The content state
 * layer, the cast menu button and preloading the next episode are also checked.
 */
package com.pelmeren.crunchyroll.cast

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.mediarouter.app.MediaRouteButton
import app.core.mobile.feature.watchpage.WatchPageRawInput
import base.app.content.resource.ContentResourceType
import cast.CastDeviceStandIn
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.api.GsonHolder
import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import com.pelmeren.crunchyroll.cast.skipnext.CastNextInteractorImpl
import com.pelmeren.crunchyroll.cast.stateoverlay.CastContentStateLayer
import com.google.android.gms.cast.MediaMetadata
import kotlinx.coroutines.runBlocking
import com.pelmeren.crunchyroll.model.Episode
import com.pelmeren.crunchyroll.presentation.content.WatchPageActivity
import com.pelmeren.crunchyroll.presentation.content.connectNetwork
import com.pelmeren.crunchyroll.presentation.content.settle
import com.pelmeren.crunchyroll.presentation.multitiersubscription.upsellmenu.CrPlusUpsellMenuActivity
import com.pelmeren.vilos.RecordingShadowWebView
import com.pelmeren.vilos.controller.InternalVilosPlayerController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import server.CmsServer

/** Cast on the watch page, through the cast stand-in's device. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingShadowWebView::class])
class CastWatchPageTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Fixed port 8099, because the app's configured API address points there.
     */
    private val server = CmsServer(8099)

    @Before
    fun start() {
        server.start()
        // The app must report a network connection, or the page does not load its content.
        connectNetwork()
    }

    @After
    fun stop() {
        // The cast device is removed after each test so that the next test starts without Play
        // Services unless it installs the device again.
        CastDeviceStandIn.uninstall()
        server.stop()
    }

    /**
     * The extra carries series GRS1 and episode GRE1. settle keeps the looper running until the
     * asset provider holds a value.
     */
    private fun page(): WatchPageActivity = Robolectric.buildActivity(WatchPageActivity::class.java, Intent(app, WatchPageActivity::class.java)
        .putExtra("watch_page_raw_input", WatchPageRawInput("GRS1", ContentResourceType.SERIES, "GRE1"))).setup().get().also {
        settle { it.module.assetProvider.getAsset().value != null }
    }

    /** The page is ready and plays: the Vilos player then takes events at once. */
    private fun WatchPageActivity.ready() = (shadowOf(playerFrame.children.filterIsInstance<WebView>().first())
        .getJavascriptInterface("androidController") as InternalVilosPlayerController).triggerPlayerEvent("READY")

    /**
     * Maps each recorded web view URL that carries the cast marker to started or ended, in the
     * order the URLs were loaded.
     */
    private fun WatchPageActivity.sent() = Shadow.extract<RecordingShadowWebView>(playerFrame.children.filterIsInstance<WebView>().first())
        .urls.filter { "CHROMECAST" in it }.map { if ("CHROMECAST_STARTED" in it) "started" else "ended" }

    private fun WatchPageActivity.castingText() = castOverlay.findViewById<TextView>(R.id.player_casting_to_text).text.toString()

    @Test
    fun connectingShowsTheOverlayAndMinimizesThePlayerDisconnectingRestoresIt() {
        // The device must be installed before the page is built, because the controller type is
        // chosen when the page is created.
        CastDeviceStandIn.install()
        val activity = page()
        assertTrue(activity.module.videoCastController is VideoCastControllerImpl)
        activity.ready()
        CastDeviceStandIn.connect("Living Room")
        assertEquals(View.VISIBLE, activity.castOverlay.visibility)
        // The connecting text shows at once, before the device name is known.
        assertEquals("Connecting to cast device…", activity.castingText())
        // The device name and the started event arrive asynchronously, so the test waits for both
        // before asserting.
        settle { activity.castingText() == "Casting to Living Room" && activity.sent().isNotEmpty() }
        assertEquals("Casting to Living Room", activity.castingText())
        assertNotNull(activity.castOverlay.findViewById<ImageView>(R.id.cast_video_preview_image).drawable)
        assertEquals(listOf("started"), activity.sent())
        CastDeviceStandIn.disconnect()
        // Disconnecting adds one ended event, which makes two in all, and hides the overlay again.
        settle { activity.sent().size == 2 }
        assertEquals(View.GONE, activity.castOverlay.visibility)
        assertEquals(listOf("started", "ended"), activity.sent())
    }

    @Test
    fun theCastButtonIsInTheToolbar() {
        CastDeviceStandIn.install()
        val activity = page()
        assertTrue(shadowOf(activity).optionsMenu.findItem(R.id.menu_item_media_route).actionView is MediaRouteButton)
    }

    @Test
    fun theContentStateLayerShowsPremiumComingSoonOrUnavailableAndPremiumStartsTheSubscriptionFlow() {
        val activity = page()
        fun layer(json: String) = CastContentStateLayer(activity).apply { bind(GsonHolder.getInstance().fromJson(json, Episode::class.java)) }
        fun CastContentStateLayer.title() = findViewById<TextView>(R.id.cast_content_state_title).text.toString()
        // The Episode is parsed from minimal JSON with Gson, so only the fields given affect the
        // layer.
        val unavailable = layer("""{"id":"X1","availability_status":"unavailable"}""")
        assertEquals("Unavailable" to View.VISIBLE, unavailable.title() to unavailable.visibility)
        assertEquals("Coming soon", layer("""{"id":"X2","availability_status":"comingSoon"}""").title())
        // With no status and no premium flag, there is nothing to show and the layer is hidden.
        assertEquals(View.GONE, layer("""{"id":"X3"}""").visibility)
        val premium = layer("""{"id":"X4","is_premium_only":true}""")
        assertEquals("Watch with premium", premium.title())
        // Binding a second premium episode must still leave exactly one action button, so
        // rebinding replaces the button and does not add another.
        premium.bind(GsonHolder.getInstance().fromJson("""{"id":"X5","is_premium_only":true}""", Episode::class.java))
        assertEquals(1, premium.findViewById<ViewGroup>(R.id.cast_content_state_action_button_container).childCount)
        premium.findViewById<View>(R.id.cast_content_state_action_button_container).performClick()
        // Clicking the action opens the subscription upsell screen as the next started activity.
        assertEquals(CrPlusUpsellMenuActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theNextEpisodesMediaInfoIsPreloadedFromTheCms() {
        val episode = page().module.assetProvider.getAsset().value as Episode
        // The next episode after GRE1 is fetched from the CMS service that the app itself uses.
        // Its title and series id come from the server content.
        val next = runBlocking { CastNextInteractorImpl(CrunchyrollApplication.getInstance().cmsApi.cmsService).preloadNextMediaInfo(episode) }!!
        assertEquals("GRE2" to "Departure", next.contentId to next.metadata!!.getString(MediaMetadata.KEY_TITLE))
        assertEquals("GRS1", next.customData!!.getString("content_id"))
    }

    @Test
    fun withoutPlayServicesTheEmptyControllerIsUsedAndThePagePlays() {
        val activity = page()
        // Without the device installed, the page uses the empty controller, keeps the overlay
        // hidden and still shows the episode title.
        assertTrue(activity.module.videoCastController is VideoCastControllerEmpty)
        assertEquals(View.GONE, activity.castOverlay.visibility)
        assertEquals("Arrival", activity.findViewById<TextView>(R.id.watch_page_summary_asset_title).text.toString())
    }
}
