/*
 * These are only contracts. The view can show an error overlay, with or without a retry action,
 * say whether the player is busy and ask before playing over cellular. The presenters react to
 * playback errors and to a dialog's lifecycle.
 */
package app.core.mobile.feature.playerstate

import androidx.lifecycle.Lifecycle
import lib.app.base.mvp.Presenter

/** What the player shows of its state: playback errors and the cellular warning. */
interface PlayerStateView {
    fun showPlayerErrorRetry()
    fun showPlayerErrorRetry(onRetry: () -> Unit)
    fun isPlayerBusy(): Boolean
    fun onPlayerPlaybackError()
    fun showCellularDialog(onContinue: () -> Unit)
}

/** Turns playback errors into the player's error overlay with retry. */
interface PlayerStatePresenter : Presenter {
    fun onPlaybackError()
}

/** Minimizes the player while a dialog is over it. */
interface DialogAwarePresenter : Presenter {
    fun observeDialog(dialogLifecycle: Lifecycle)
}
