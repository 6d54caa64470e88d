/*
 * Ties the player frame's visibility to playback: the presenter hides the frame on create and
 * shows it on every playback attempt, while the view does the actual showing and hiding.
 */
package com.pelmeren.crunchyroll.playback.frames

import com.pelmeren.crunchyroll.presentation.playback.PlaybackAttemptListener
import lib.app.base.mvp.Presenter

/** The player frame's presenter: the frame is shown once playback is tried. */
interface PlayerFramesPresenter : PlaybackAttemptListener, Presenter

/** Shows or hides the frame the player draws in. */
interface PlayerFramesView {
    fun showPlayerFrame()
    fun hidePlayerFrame()
}

/** Keeps the player frame hidden until the first playback attempt. */
class PlayerFramesPresenterImpl(private val view: PlayerFramesView) : PlayerFramesPresenter {
    /**
     * Hiding on create means a frame that starts out visible never appears before playback is
     * tried.
     */
    override fun onCreate() = view.hidePlayerFrame()

    override fun onPlaybackAttempt() = view.showPlayerFrame()
}
