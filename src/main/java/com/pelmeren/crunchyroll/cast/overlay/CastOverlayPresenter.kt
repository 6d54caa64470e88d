/*
 * Creates the cast overlay presenter and keeps the overlay in step with the cast state. The
 * presenter registers itself with the video cast controller in onCreate. It then recomputes the
 * overlay on each session event and on each bind of new content. The last bound UI model is its
 * only state and decides which preview image is shown.
 */
package com.pelmeren.crunchyroll.cast.overlay

import com.pelmeren.crunchyroll.cast.CastStateProvider
import com.pelmeren.crunchyroll.cast.VideoCastController
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastSession
import lib.app.base.mvp.BasePresenter
import lib.app.base.mvp.Presenter

/** Drives the cast overlay: shown while a cast session connects or runs, hidden otherwise. */
interface CastOverlayPresenter : Presenter, CastOverlayComponent {
    companion object {
        fun create(
            view: CastOverlayView,
            castStateProvider: CastStateProvider,
            videoCastController: VideoCastController
        ): CastOverlayPresenter = CastOverlayPresenterImpl(view, castStateProvider, videoCastController)
    }
}

/**
 * Shows "connecting" or the device's name, and as preview the cast item's image when this content
 * is the one cast, else the content's own thumbnail.
 */
class CastOverlayPresenterImpl(
    view: CastOverlayView,
    private val castStateProvider: CastStateProvider,
    private val videoCastController: VideoCastController
) : BasePresenter<CastOverlayView>(view), CastOverlayPresenter {
    /**
     * Null until the first bind. Until then update still shows or hides the status layout but
     * skips the preview.
     */
    private var overlayUiModel: CastOverlayUiModel? = null

    override fun onCreate() {
        // Registers before the first update, so any cast event after that point also triggers
        // update.
        videoCastController.addVideoCastListener(this)
        update()
    }

    override fun bind(overlayUiModel: CastOverlayUiModel) {
        this.overlayUiModel = overlayUiModel
        update()
    }

    override fun onCastSessionStarted() = update()

    /**
     * A stop hides the overlay at once, without asking the state provider as the other events do.
     */
    override fun onCastSessionStopped() = view.hideCastingLayout()

    override fun onConnectedToCast(castSession: CastSession?) = update()

    override fun onCastMetadataUpdated(metadata: MediaMetadata) = update()

    private fun update() {
        when {
            // Connecting is checked before connected, so a session that reports both shows the
            // connecting text.
            castStateProvider.isCastConnecting() -> view.setConnectingToCastDeviceText()
            // With no device name nothing is set, but the layout is still shown below.
            castStateProvider.isCastConnected() ->
                castStateProvider.castSession?.castDevice?.friendlyName?.let(view::setCastSessionFriendlyText)
            else -> return view.hideCastingLayout()
        }
        // Reached only while connecting or connected, because the else branch returns right after
        // hiding.
        view.showCastingLayout()
        val model = overlayUiModel ?: return
        // Example: if the bound contentId is C and the receiver's custom data holds C, the current
        // cast item's image is used. Any other id loads the bound content's thumbnails.
        if (castStateProvider.isCastingContent(model.contentId)) {
            view.bindPreviewImageToImageOfCurrentItem()
        } else {
            view.loadCastPreviewImage(model.images.thumbnailSizes)
        }
    }
}
