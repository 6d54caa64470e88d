/*
 * Checks VideoControlsLayout against the TestVilos player: clicks on its buttons and seek bar must
 * send actions to the page, and page events must update the controls. bind sets every callback the
 * layout needs to a no-op or a counter before bindPlayer, then settles so the player's first state
 * is drawn. changedByUser counts how often the layout reports a change made by the user.
 */
package com.pelmeren.crunchyroll.player

import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import app.common.core.feature.content.VideoContentInfoProvider
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.cast.CastStateProvider
import com.pelmeren.crunchyroll.player.controls.VideoControlsLayout
import com.pelmeren.crunchyroll.presentation.content.toolbar.PlayerToolbar
import com.pelmeren.vilos.RecordingShadowWebView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingShadowWebView::class])
class VideoControlsTest {
    private val activity = Robolectric.buildActivity(PlayerTestActivity::class.java).setup().get()
    private val vilos = TestVilos(activity)
    private val controls = VideoControlsLayout(activity, null)
    private var changedByUser = 0

    @Before
    fun bind() {
        activity.setContentView(controls)
        controls.findViewById<PlayerToolbar>(R.id.player_toolbar).apply { onShow = {}; onHide = {} }
        controls.timeline.onProgressChanged = {}
        controls.timeline.onProgressChangedByUser = {}
        controls.onProgressChangedByUser = { changedByUser++ }
        controls.bindPlayer(vilos.player, object : VideoContentInfoProvider {
            override val asset = null
            override val isOffline = false
        }, object : CastStateProvider {
            override val castSession = null
            override fun isCastingVideo(assetId: String) = false
            override fun isCastingContent(contentId: String) = false
            override fun isCastConnected() = false
            override fun isCastConnecting() = false
        })
        vilos.settle()
    }

    private fun text(id: Int) = controls.findViewById<TextView>(id).text.toString()

    @Test
    fun playbackButtonPausesAndPlaysThePlayer() {
        val button = controls.findViewById<View>(R.id.playback_button)
        // The button reads "Pause" right after binding, so the bound player is reported as
        // playing.
        assertEquals("Pause", button.contentDescription)
        button.performClick()
        vilos.settle()
        assertEquals("Play", button.contentDescription)
        button.performClick()
        vilos.settle()
        assertEquals(listOf("ACTION_PAUSE", "ACTION_PLAY"), vilos.sent())
        // Two clicks are expected to raise the user-change callback once.
        assertEquals(1, changedByUser)
        // A PAUSE coming from the page keeps the button at "Play", so page state is mirrored as
        // well as clicks.
        vilos.event("PAUSE")
        assertEquals("Play", button.contentDescription)
    }

    @Test
    fun rewindAndForwardSeekTenSeconds() {
        controls.findViewById<View>(R.id.video_rewind).performClick()
        vilos.settle()
        controls.findViewById<View>(R.id.video_fast_forward).performClick()
        vilos.settle()
        // From 1.2 s, rewinding 10 s would reach −8.8 s and is held at 0; forwarding gives 1200 +
        // 10000 = 11200 ms.
        assertEquals(listOf("ACTION_SEEK 0", "ACTION_SEEK 11200"), vilos.sent())
        assertEquals(2, changedByUser)
    }

    @Test
    fun timelineShowsTheTimesAndSeeksWhereTheThumbIsLetGo() {
        // The 1.2 s position shows as whole seconds, 0:01, and the 60 s video as 1:00.
        assertEquals("0:01", text(R.id.current_time))
        assertEquals("1:00", text(R.id.video_duration))
        val seekBar = controls.findViewById<SeekBar>(R.id.seek_bar)
        val listener = shadowOf(seekBar).onSeekBarChangeListener
        listener.onStartTrackingTouch(seekBar)
        vilos.settle()
        // Moving the thumb while tracking only changes the time label; no seek goes out until the
        // touch ends.
        seekBar.progress = 45000
        assertEquals("0:45", text(R.id.current_time))
        listener.onStopTrackingTouch(seekBar)
        vilos.settle()
        // Starting to track sends PLAYER_SEEKING with no payload, and letting go sends a single
        // seek to the thumb's position.
        assertEquals(listOf("PLAYER_SEEKING", "ACTION_SEEK 45000"), vilos.sent())
    }

    @Test
    fun playerShowsAndHidesTheControls() {
        val timeline = controls.timeline
        vilos.event("HIDE_CONTROLS")
        // Advancing the clock 400 ms lets the hide animation finish before visibility is read; the
        // same holds for showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(View.GONE, timeline.visibility)
        vilos.event("SHOW_CONTROLS")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(View.VISIBLE, timeline.visibility)
    }
}
