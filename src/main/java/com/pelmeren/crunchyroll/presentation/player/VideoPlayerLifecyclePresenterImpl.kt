/*
 * Minimizes and restores the Vilos player as the screen and any dialogs over it change lifecycle
 * state. None of this happens while a cast session is connected. While a dialog is being observed,
 * the dialog's create and destroy events control the player instead of the screen's onStart and
 * onStop.
 */
package com.pelmeren.crunchyroll.presentation.player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import lib.app.base.mvp.BasePresenter
import app.client.core.presentation.player.VideoPlayerLifecyclePresenter
import app.client.core.presentation.player.VideoPlayerView
import com.pelmeren.crunchyroll.cast.CastStateProvider
import com.pelmeren.vilos.VilosPlayer

class VideoPlayerLifecyclePresenterImpl(
    view: VideoPlayerView,
    private val vilosPlayer: VilosPlayer,
    private val castStateProvider: CastStateProvider
) : BasePresenter<VideoPlayerView>(view), VideoPlayerLifecyclePresenter {

    /**
     * Holds a dialog's lifecycle from observeDialog until that dialog is destroyed; it stays null
     * when casting.
     */
    private var dialogLifecycle: Lifecycle? = null

    override fun observeDialog(dialogLifecycle: Lifecycle) {
        if (!castStateProvider.isCastConnected()) {
            // Minimize the player while the dialog exists and restore it afterwards if the screen is resumed
            dialogLifecycle.addObserver(object : LifecycleObserver {

                @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                fun onDialogCreate() {
                    vilosPlayer.minimize()
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDialogDestroy() {
                    this@VideoPlayerLifecyclePresenterImpl.dialogLifecycle = null
                    // Restores the player only if the screen is still resumed, so a dialog closing
                    // while the app is in the background does not bring the player back.
                    if (view.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) {
                        vilosPlayer.restore()
                    }
                }
            })
            // addObserver catches the observer up to the dialog's current state, so ON_CREATE may
            // already have fired at this point.
            this.dialogLifecycle = dialogLifecycle
        }
    }

    override fun onStart() {
        // A live dialog has already minimized the player, so onStart leaves it minimized.
        if (!this.dialogLifecycle.isDialogCreated() && !castStateProvider.isCastConnected()) {
            vilosPlayer.restore()
        }
    }

    override fun onStop() {
        if (!this.dialogLifecycle.isDialogCreated() && !castStateProvider.isCastConnected()) {
            vilosPlayer.minimize()
        }
    }

    /**
     * Returns false for a null lifecycle and for the INITIALIZED and DESTROYED states.
     */
    private fun Lifecycle?.isDialogCreated(): Boolean {
        return this?.currentState?.isAtLeast(Lifecycle.State.CREATED) == true
    }
}
