/*
 * In start the presenter registers itself with the player as player listener, ad listener and
 * controls controller. From then on, the player's play, pause, end and ad-break events keep the
 * button and the seek bar in step. Clicks change the icon first, then command the player, then log
 * analytics with the player's position.
 */
package app.common.core.player.controls

import com.pelmeren.crunchyroll.cast.CastStateProvider
import com.pelmeren.vilos.VilosPlayer
import com.pelmeren.vilos.listeners.VilosAdListener
import com.pelmeren.vilos.listeners.VilosControlsController
import com.pelmeren.vilos.listeners.VilosPlayerListener

/**
 * Drives [player] from the controls (play, pause, rewind and fast forward by 10 s) and keeps the
 * controls in step with it: the play/pause button, no seeking in ad breaks, and the controls
 * shown or hidden when the player asks.
 */
class VideoControlsPresenterImpl(
    private val view: VideoControlsView,
    private val player: VilosPlayer,
    private val castStateProvider: CastStateProvider,
    private val analytics: VideoControlsAnalytics
) : VideoControlsPresenter, VilosPlayerListener, VilosAdListener, VilosControlsController {

    /**
     * Set only by showControls and hideControls; it stays true when a hide is skipped during
     * casting.
     */
    override var areControlsShown = false
        private set

    override fun start() {
        view.applyDimensions()
        // Listeners are added before isPlaying is read, so a change right after the read still
        // reaches onPlay or onPause.
        player.addPlayerListener(this)
        player.addAdListener(this)
        player.setControlsController(this)
        if (player.isPlaying) view.showPauseButton() else view.showPlayButton()
        showControls()
    }

    override fun showControls() {
        areControlsShown = true
        view.showPlayerToolbar()
        // The toolbar's cast button must not be used again while a cast device is connecting.
        if (castStateProvider.isCastConnecting()) view.disablePlayerToolbar() else view.enablePlayerToolbar()
        view.showTimeline()
        view.showCenterVideoControls()
        view.showVideoControlOverlay()
    }

    override fun hideControls() {
        // A connected cast keeps everything shown; a connecting cast only disables the toolbar.
        if (castStateProvider.isCastConnected()) return
        areControlsShown = false
        view.hidePlayerToolbar()
        view.hideTimeline()
        view.hideCenterVideoControls()
        view.hideVideoControlOverlay()
    }

    override fun setFullScreen(isFullScreen: Boolean) = view.setFullScreen(isFullScreen)

    override fun setVideoExpanded(isExpanded: Boolean) =
        if (isExpanded) view.showCollapseToggle() else view.showExpandToggle()

    override fun onPlayClick() {
        view.showPauseButton()
        player.play()
        analytics.playClicked(player.currentPosition)
    }

    override fun onPlaybackCallback() {
        view.showPlayButton()
        player.pause()
        analytics.pauseClicked(player.currentPosition)
    }

    override fun onRewindClick() {
        val fromMs = player.currentPosition
        // For example, at 4 000 ms the target is max(4 000 − 10 000, 0) = 0.
        val toMs = (fromMs - SEEK_STEP_MS).coerceAtLeast(0)
        player.seek(toMs)
        analytics.rewindClicked(fromMs, toMs)
    }

    override fun onFastForwardClick() {
        val fromMs = player.currentPosition
        val durationMs = player.duration
        // An unknown (zero) duration does not cap the step.
        val toMs = (fromMs + SEEK_STEP_MS).let { if (durationMs > 0) it.coerceAtMost(durationMs) else it }
        player.seek(toMs)
        analytics.fastForwardClicked(fromMs, toMs)
    }

    override fun onConfigurationChanged() = view.applyDimensions()

    /**
     * Besides swapping the icon, this tells the view that playback began.
     */
    override fun onPlay() {
        view.showPauseButton()
        view.onPlay()
    }

    override fun onPause() = view.showPlayButton()

    override fun onEnded() = view.showPlayButton()

    /**
     * The seek bar is off only between an ad break's start and end events.
     */
    override fun onAdBreakStarted() = view.setSeekBarEnabled(false)

    override fun onAdBreakEnded() = view.setSeekBarEnabled(true)

    private companion object {
        const val SEEK_STEP_MS = 10_000L
    }
}
