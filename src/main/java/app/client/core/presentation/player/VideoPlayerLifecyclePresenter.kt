package app.client.core.presentation.player

import androidx.lifecycle.Lifecycle
import lib.app.base.mvp.Presenter

/** Minimizes the player while a dialog is over it and restores it after. */
interface VideoPlayerLifecyclePresenter : Presenter {
    fun observeDialogLifecycle(dialogLifecycle: Lifecycle)
}

/** The screen of the player; its lifecycle tells whether it is resumed. */
interface VideoPlayerView {
    val lifecycle: Lifecycle?
}
