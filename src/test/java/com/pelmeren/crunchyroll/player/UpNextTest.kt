/*
 * Checks the up-next flow around UpNextPresenterImpl. The presenter is wired to a recording view
 * that forwards popup calls to a real UpNextPopup and to the TestVilos player, whose page events
 * drive playback time. It also gets a watch page that records the assets it is told to play and an
 * idle component that records what it is offered. Tests send TIME_UPDATE and ENDED events and
 * assert on the popup, on played and on offered. Fields initialise top to bottom, so the activity,
 * player and popup all exist before the presenter, which registers the current asset as it is
 * built.
 */
package com.pelmeren.crunchyroll.player

import android.view.View
import android.widget.TextView
import app.core.mobile.feature.watchpage.WatchPagePresenter
import app.core.mobile.feature.watchpage.upnext.UpNextPresenterImpl
import app.core.mobile.playercore.settings.storage.AccountIdProvider
import app.core.mobile.playercore.settings.storage.PlayerSettingsStorageFactory
import app.shared.core.content.player.upnext.UpNext
import app.shared.core.playback.frames.idle.PlayerIdleComponent
import com.elbenia.crunchyroie.R
import com.google.gson.Gson
import com.pelmeren.crunchyroll.model.Episode
import com.pelmeren.crunchyroll.model.PlayableAsset
import app.core.mobile.feature.watchpage.VideoContentPresenter
import com.pelmeren.crunchyroll.api.etp.content.model.Playhead
import shared.main.core.ui.content.upnext.UpNextComponent
import com.pelmeren.crunchyroll.presentation.content.toolbar.PlayerToolbar
import com.pelmeren.crunchyroll.presentation.content.upnext.popup.UpNextPopup
import com.pelmeren.crunchyroll.ui.animation.fadeOut
import com.pelmeren.vilos.RecordingShadowWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import shared.main.core.ui.content.upnext.UpNextView

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingShadowWebView::class])
class UpNextTest {
    private val activity = Robolectric.buildActivity(PlayerTestActivity::class.java).setup().get()
    private val vilos = TestVilos(activity)
    // Hidden until it counts down, as in the layer's layout.
    private val popup = UpNextPopup(activity, null).apply { visibility = View.GONE }.also(activity::setContentView)
    private val current = episode("E1", "Arrival")
    private val next = episode("E2", "Departure")
    private val played = mutableListOf<PlayableAsset>()
    private val offered = mutableListOf<UpNext>()
    /**
     * Autoplay is read from this storage; the idle-player test turns it off before sending any
     * event.
     */
    private val settings = PlayerSettingsStorageFactory(activity.application, AccountIdProvider).create()

    /** The layer's view: the popup, and the toolbar's skip-next button as "skip" states. */
    private val layer = object : UpNextView {
        // Records every skip-next button call in order, so a test compares the whole sequence
        // rather than the last state.
        val skip = mutableListOf<String>()
        override fun isLandscape() = false
        override fun enableSkipNextButton() { skip += "enabled" }
        override fun disableSkipNextButton() { skip += "disabled" }
        override fun hideSkipNextButton() { skip += "hidden" }
        override fun showSkipNextButton() { skip += "shown" }
        override fun bindAsset(asset: PlayableAsset) = popup.bindAsset(asset)
        override fun updateTimer(remainingTimeMs: Long, totalTimeMs: Long) = popup.updateTimer(remainingTimeMs, totalTimeMs)
        override fun resetProgress() = popup.resetProgress()
        override fun setUpNextPopupContainerHeight(value: Int) = Unit
        override fun resetUpNextPopupContainerHeight() = Unit
        override fun fadeOutUpNextPopup() = fadeOut(popup)
    }
    private val presenter = UpNextPresenterImpl(layer, vilos.player, object : WatchPagePresenter {
        override val nextAsset = next
        override fun playAsset(asset: PlayableAsset) { played += asset }
        override fun setAssetChangeListener(listener: (PlayableAsset) -> Unit) = Unit
        override fun addUpNextComponent(component: UpNextComponent) = Unit
        override fun setVideoContentPresenter(presenter: VideoContentPresenter) = Unit
        override fun onAssetSelected(asset: PlayableAsset, playhead: Playhead?) = Unit
        override fun onShowTitleClick() = Unit
    }, object : PlayerIdleComponent {
        override fun bind(upNext: UpNext) { offered += upNext }
    }, settings, false).apply { setAsset(current, 0) }

    private fun episode(id: String, title: String) =
        Gson().fromJson("""{"id":"$id","title":"$title","duration_ms":60000}""", Episode::class.java)

    private fun text(id: Int) = popup.findViewById<TextView>(id).text.toString()

    @Test
    fun popupCountsDownToTheNextAssetWhichThenPlays() {
        assertEquals(listOf(UpNext(current, 0, false)), offered)
        // At 30000 ms, 30 s remain and no popup shows; at 50000 ms, 60000 − 50000 = 10000 ms
        // remain, which the popup shows as "Next in 10 s".
        vilos.event("TIME_UPDATE", "30000")
        assertFalse(popup.isPopupVisible())
        vilos.event("TIME_UPDATE", "50000")
        assertTrue(popup.isPopupVisible())
        assertEquals("Departure", text(R.id.up_next_popup_content_title))
        assertEquals("Next in 10 s", text(R.id.up_next_popup_time_text))
        // With autoplay on, ENDED makes the presenter ask the watch page to play the next asset.
        vilos.event("ENDED")
        assertEquals(listOf(next), played)
    }

    @Test
    fun skipNextInTheToolbarPlaysTheNextAsset() {
        val toolbar = PlayerToolbar(activity, null)
        toolbar.upNextComponent = presenter
        toolbar.onMenuItemClick(RoboMenuItem(R.id.icon_skip_to_next))
        assertEquals(listOf(next), played)
        // The recorded states run from building the presenter through the click: shown and enabled
        // for the current asset, then disabled once the next one is requested.
        assertEquals(listOf("shown", "enabled", "disabled"), layer.skip)
    }

    @Test
    fun withoutAutoplayTheIdlePlayerOffersTheNextAsset() {
        settings.isAutoplayEnabled = false
        vilos.event("TIME_UPDATE", "50000")
        vilos.event("ENDED")
        // With autoplay off, the popup never appears and nothing plays; instead the idle component
        // is offered the next asset with its flag set to true.
        assertFalse(popup.isPopupVisible())
        assertEquals(emptyList<PlayableAsset>(), played)
        assertEquals(UpNext(next, 0, true), offered.last())
    }
}
