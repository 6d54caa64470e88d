/*
 * Defines the player area's controls, idle state and progress indicator, plus the presenter that
 * sets up the player.
 */
package app.core.mobile.feature.player

import lib.app.base.mvp.Presenter

/** The player area of a screen: its controls, idle frame and progress. */
interface PlayerScreenView {
    fun isControlsVisible(): Boolean
    fun dismissControls()
    fun hideControls()
    fun showPlayerIdle()
    fun showProgress()
    fun hideProgress()
}

/** Creates the screen's player and puts it on screen. */
interface PlayerPresenter : Presenter
