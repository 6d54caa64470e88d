/*
 * CastButtonPresenterImpl sets up the media-route button in onCreate. Only where cast is available
 * does it follow the Cast framework's state until onDestroy. Availability is read once, when the
 * presenter is built, so adding and removing the listener always agree.
 */
package com.pelmeren.crunchyroll.presentation.main.cast

import com.pelmeren.crunchyroll.cast.PlayServicesStatusChecker
import com.pelmeren.crunchyroll.cast.context.CastContextProxy
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import lib.app.base.mvp.BasePresenter
import lib.app.base.mvp.Presenter

/**
 * The cast button: sets up its media route on create and follows the cast state while the screen
 * lives, introducing the button once cast devices appear.
 */
interface CastButtonPresenter : Presenter {
    companion object {
        fun create(
            view: CastButtonView,
            castContext: CastContextProxy,
            mediaRouter: CastButtonMediaRouter,
            initialCastState: Int
        ): CastButtonPresenter = CastButtonPresenterImpl(view, castContext, mediaRouter, initialCastState)
    }
}

/** Follows the cast state only where the cast API is there: elsewhere there is no cast context to ask. */
class CastButtonPresenterImpl(
    view: CastButtonView,
    private val castContext: CastContextProxy,
    private val mediaRouter: CastButtonMediaRouter,
    initialCastState: Int,
    isCastAvailable: () -> Boolean = PlayServicesStatusChecker.Holder.get()::isAvailable
) : BasePresenter<CastButtonView>(view), CastButtonPresenter {
    private val castAvailable = isCastAvailable()
    private var castState = initialCastState
    /**
     * Kept in a field so that the same listener object is both added and removed.
     */
    private val castStateListener = CastStateListener(::onCastStateChanged)

    override fun onCreate() {
        mediaRouter.setUpMediaRouteButton()
        if (castAvailable) castContext.addCastStateListener(castStateListener)
    }

    override fun onDestroy() {
        if (castAvailable) castContext.removeCastStateListener(castStateListener)
    }

    private fun onCastStateChanged(newState: Int) {
        // Example: starting at NO_DEVICES_AVAILABLE, a change to NOT_CONNECTED shows the overlay.
        // A later change to CONNECTING does not, because the old state is no longer
        // NO_DEVICES_AVAILABLE.
        if (castState == CastState.NO_DEVICES_AVAILABLE && newState != CastState.NO_DEVICES_AVAILABLE) {
            view.showIntroductoryOverlay()
        }
        castState = newState
    }
}
