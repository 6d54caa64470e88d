/*
 * Defines a playback pair: the view reports playhead and duration positions, and the presenter
 * reacts to play requests.
 */
package app.core.mobile.feature.playback

import lib.app.base.mvp.Presenter

/** A screen that plays an asset and tells where playback stands. */
interface PlaybackView {
    fun onPlayerPlayRequested()
    fun getCurrentPlayheadPosition(): Long
    fun getDurationPosition(): Long
}

/** Starts playback when the user asks for it. */
interface PlaybackPresenter : Presenter {
    fun onPlayRequested()
}
