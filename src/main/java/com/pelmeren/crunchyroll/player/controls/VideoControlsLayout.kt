/*
 * Inflates the player's control overlay and connects it to a VilosPlayer. bindPlayer builds one
 * analytics object, hands it to the timeline and to a new presenter that receives this view, wires
 * the center buttons to presenter calls, then starts the presenter. From then on the presenter
 * drives this view through the VideoControlsView overrides, most of which fade a child view in or
 * out with a 300 ms decelerating alpha animation. The presenter is lateinit, so component and
 * onConfigurationChanged need bindPlayer to have run first.
 */
package com.pelmeren.crunchyroll.player.controls

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import com.pelmeren.analytics.Analytics
import shared.main.core.views.bindView
import com.pelmeren.crunchyroll.extensions.setMargins
import com.pelmeren.crunchyroll.extensions.setSize
import app.common.core.feature.content.VideoContentInfoProvider
import app.common.core.media.properties.VideoMediaPropertyFactory
import app.common.core.player.controls.VideoControlsAnalytics
import app.common.core.player.controls.VideoControlsAnalyticsImpl
import app.common.core.player.controls.VideoControlsComponent
import app.common.core.player.controls.VideoControlsPresenter
import app.common.core.player.controls.VideoControlsPresenterImpl
import app.common.core.player.controls.VideoControlsView
import app.common.core.player.playback.PlaybackSourceDetector
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.cast.CastStateProvider
import com.pelmeren.crunchyroll.player.controls.timeline.VideoPlayerTimelineLayout
import com.pelmeren.crunchyroll.presentation.content.toolbar.PlayerToolbar
import com.pelmeren.crunchyroll.presentation.player.PlaybackButton
import com.pelmeren.vilos.VilosPlayer

class VideoControlsLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0),
    VideoControlsView {

    /**
     * Each id must exist in video_controls_layout, which init inflates into this view.
     */
    private val centerVideoControls: View by bindView(R.id.center_video_controls)
    private val playbackButton: PlaybackButton by bindView(R.id.playback_button)
    private val rewindButton: View by bindView(R.id.video_rewind)
    private val fastForwardButton: View by bindView(R.id.video_fast_forward)
    private val videoControlOverlay: View by bindView(R.id.control_overlay)
    private val playerToolbar: PlayerToolbar by bindView(R.id.player_toolbar)
    private val videoControlsContainer: View by bindView(R.id.video_controls_container)
    val timeline: VideoPlayerTimelineLayout by bindView(R.id.timeline)

    private lateinit var presenter: VideoControlsPresenter
    private lateinit var videoControlsAnalytics: VideoControlsAnalytics
    /**
     * Must be assigned before the user presses rewind, fast forward or triggers the second
     * playback callback, because Kotlin throws UninitializedPropertyAccessException when an
     * unassigned lateinit is read.
     */
    lateinit var onProgressChangedByUser: () -> Unit

    /**
     * Reading this before bindPlayer throws, since it returns the lateinit presenter.
     */
    val component: VideoControlsComponent
        get() = presenter

    init {
        inflate(context, R.layout.video_controls_layout, this)
    }

    fun bindPlayer(
        player: VilosPlayer,
        videoContentInfoProvider: VideoContentInfoProvider,
        castStateProvider: CastStateProvider
    ) {
        // Created first because the timeline and the presenter both receive this same instance.
        videoControlsAnalytics = VideoControlsAnalyticsImpl(
            Analytics,
            VideoMediaPropertyFactory.instance,
            PlaybackSourceDetector,
            videoContentInfoProvider
        )
        timeline.bind(player, videoControlsAnalytics)
        presenter =
            VideoControlsPresenterImpl(
                this,
                player,
                castStateProvider,
                videoControlsAnalytics
            )
        // The first callback goes straight to the presenter. The second runs the presenter's
        // handler and then notifies onProgressChangedByUser.
        playbackButton.setPlaybackCallbacks(presenter::onPlayClick, {
            presenter.onPlaybackCallback()
            onProgressChangedByUser()
        })
        rewindButton.setOnClickListener {
            presenter.onRewindClick()
            onProgressChangedByUser()
        }
        fastForwardButton.setOnClickListener {
            presenter.onFastForwardClick()
            onProgressChangedByUser()
        }
        // Called last, once the timeline, the presenter and the button listeners are all set up.
        presenter.start()
    }

    /**
     * Sets the view to VISIBLE when the animation starts and then animates alpha to 1 over 300 ms.
     * A view that is already at alpha 1 only has its visibility changed.
     */
    private fun View.fadeIn() {
        animate().alpha(1f)
            .setDuration(300)
            .withStartAction { visibility = View.VISIBLE }
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    /**
     * By default the view becomes GONE when the fade ends, so it leaves the layout. Passing a
     * lambda replaces that step, and passing null leaves visibility untouched at alpha 0.
     */
    private fun View.fadeOut(onComplete: (() -> Unit)? = { visibility = View.GONE }) {
        animate().alpha(0f)
            .setDuration(300)
            .withEndAction(onComplete?.let { Runnable(it) })
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    /**
     * Reads the sizes from resources on each call, so the values for the current configuration are
     * applied. The container keeps zero padding on the other three sides and only its bottom
     * padding comes from a dimension.
     */
    override fun applyDimensions() {
        val rewButtonSize =
            resources.getDimensionPixelSize(R.dimen.video_controls_rewind_forward_button_size)
        rewindButton.setSize(rewButtonSize, rewButtonSize)

        val buttonMargin = playbackButton.resources
            .getDimensionPixelSize(R.dimen.video_controls_center_rewind_forward_horizontal_margin)
        playbackButton.setMargins(start = buttonMargin, end = buttonMargin)

        fastForwardButton.setSize(rewButtonSize, rewButtonSize)

        videoControlsContainer.setPadding(
            0,
            0,
            0,
            resources.getDimensionPixelSize(R.dimen.video_player_padding_bottom)
        )
    }

    override fun setFullScreen(isFullScreen: Boolean) {
        playbackButton.setFullScreen(isFullScreen)
    }

    override fun hidePlayerToolbar() {
        // INVISIBLE rather than the default GONE keeps the toolbar's layout space after it fades
        // out.
        playerToolbar.fadeOut { playerToolbar.visibility = View.INVISIBLE }
        playerToolbar.onHide()
    }

    override fun showCollapseToggle() {
        playerToolbar.showCollapseToggle()
    }

    override fun showExpandToggle() {
        playerToolbar.showExpandToggle()
    }

    override fun showTimeline() {
        timeline.fadeIn()
    }

    override fun setSeekBarEnabled(enable: Boolean) {
        timeline.setSeekBarEnabled(enable)
    }

    override fun hideCenterVideoControls() {
        centerVideoControls.fadeOut()
    }

    override fun hideVideoControlOverlay() {
        videoControlOverlay.fadeOut()
    }

    override fun enablePlayerToolbar() {
        playerToolbar.isEnabled = true
    }

    /**
     * Forwards only to the presenter and does not call super. Because the presenter is lateinit, a
     * configuration change before bindPlayer throws.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        presenter.onConfigurationChanged()
    }

    override fun showPlayButton() {
        playbackButton.release()
        // The content description is updated together with the button state, so accessibility
        // services announce the playback action.
        playbackButton.contentDescription =
            playbackButton.context.getString(R.string.desc_playback_play)
    }

    override fun showPlayerToolbar() {
        playerToolbar.fadeIn()
        playerToolbar.onShow()
    }

    override fun disablePlayerToolbar() {
        playerToolbar.isEnabled = false
    }

    override fun onPlay() {
        // Delegates to the timeline's own presenter, not to this layout's presenter.
        timeline.presenter.onPlay()
    }

    override fun hideTimeline() {
        timeline.fadeOut()
    }

    override fun showCenterVideoControls() {
        centerVideoControls.fadeIn()
    }

    override fun showPauseButton() {
        // Paired with showPlayButton. Each method sets its own content description string.
        playbackButton.togglePlayback()
        playbackButton.contentDescription =
            playbackButton.context.getString(R.string.desc_playback_pause)
    }

    override fun showVideoControlOverlay() {
        videoControlOverlay.fadeIn()
    }

}
