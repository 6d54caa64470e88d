/*
 * The contract for the player's dialog-aware presenter, and the view whose lifecycle, which may be
 * null, reports the player screen's state.
 */
package app.client.core.presentation.player

import androidx.lifecycle.Lifecycle
import app.core.mobile.feature.playerstate.DialogAwarePresenter

/** Minimizes the player while a dialog is over it and restores it after. */
interface VideoPlayerLifecyclePresenter : DialogAwarePresenter

/** The screen of the player; its lifecycle tells whether it is resumed. */
interface VideoPlayerView {
    val lifecycle: Lifecycle?
}
