/*
 * These are the contracts between the watch page, the controls presenter and its view. The
 * component is what outside code calls; the presenter adds the layout's click handlers and set-up;
 * the view only shows and hides parts. start registers the presenter with the player, and until
 * then player events do not update the controls.
 */
package app.common.core.player.controls

/** The player's controls as the rest of the watch page drives them. */
interface VideoControlsComponent {
    /** True while the toolbar, timeline and centre buttons are shown. */
    val areControlsShown: Boolean

    fun showControls()

    /** Hides the controls, except while casting, when they stay up. */
    fun hideControls()

    fun setFullScreen(isFullScreen: Boolean)

    /** Shows the collapse toggle for an expanded video, else the expand toggle. */
    fun setVideoExpanded(isExpanded: Boolean)
}

/** The controls' presenter: its layout's clicks and set-up. */
interface VideoControlsPresenter : VideoControlsComponent {
    /**
     * Shows pause at once, tells the player to play and records the position.
     */
    fun onPlayClick()

    /** The playback button's pause callback. */
    fun onPlaybackCallback()
    /**
     * Steps back 10 s, never below zero.
     */
    fun onRewindClick()
    fun onFastForwardClick()

    /** Listens to the player and shows the controls as they stand. */
    fun start()
    /**
     * Only applies the view's dimensions again.
     */
    fun onConfigurationChanged()
}

/** What the controls' presenter shows. */
interface VideoControlsView {
    fun applyDimensions()
    fun setFullScreen(isFullScreen: Boolean)
    fun showPlayerToolbar()
    fun hidePlayerToolbar()
    fun enablePlayerToolbar()
    fun disablePlayerToolbar()
    fun showCollapseToggle()
    fun showExpandToggle()
    fun showTimeline()
    fun hideTimeline()
    fun setSeekBarEnabled(enable: Boolean)
    fun showCenterVideoControls()
    fun hideCenterVideoControls()
    fun showVideoControlOverlay()
    fun hideVideoControlOverlay()
    fun showPlayButton()
    fun showPauseButton()

    /** The player started playing. */
    fun onPlay()
}
