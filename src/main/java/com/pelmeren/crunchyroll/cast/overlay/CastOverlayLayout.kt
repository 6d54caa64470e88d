/*
 * Overlay view shown while casting, which inflates its own layout and acts as the passive view for
 * a CastOverlayPresenter. bind has to run first: it stores the controller and then creates and
 * starts the presenter, which calls back the show, hide, text and image methods here.
 * castOverlayComponent and onDetachedFromWindow both use that presenter, so bind must come before
 * either of them. The child views are looked up each time they are used rather than cached.
 */
package com.pelmeren.crunchyroll.cast.overlay

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.api.etp.model.Image
import com.pelmeren.crunchyroll.cast.CastStateProvider
import com.pelmeren.crunchyroll.cast.VideoCastController
import com.pelmeren.crunchyroll.ui.ImageUtil
import com.google.android.gms.cast.framework.media.ImageHints
import com.google.android.gms.cast.framework.media.ImagePicker

class CastOverlayLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), CastOverlayView {

    private lateinit var videoCastController: VideoCastController
    private lateinit var presenter: CastOverlayPresenter
    /**
     * Returns the presenter itself, so it can only be read after bind.
     */
    val castOverlayComponent: CastOverlayComponent
        get() = presenter

    init {
        inflate(context, R.layout.layout_casting_overlay, this)
    }

    private val castPreviewImage: ImageView
        get() = findViewById(R.id.cast_video_preview_image)
    private val castingTo: TextView
        get() = findViewById(R.id.player_casting_to_text)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Tied to window detachment, so the presenter is shut down whenever the view leaves the
        // screen, even if it is attached again later.
        presenter.onDestroy()
    }

    fun bind(videoCastController: VideoCastController, castStateProvider: CastStateProvider) {
        this.videoCastController = videoCastController
        // The controller is stored before the presenter is created, because presenter callbacks
        // such as bindPreviewImageToImageOfCurrentItem read it.
        presenter = CastOverlayPresenter.create(this, castStateProvider, videoCastController)
        presenter.onCreate()
    }

    @SuppressLint("RestrictedApi")
    override fun bindPreviewImageToImageOfCurrentItem() {
        // The hints ask for a mini-controller thumbnail at the image view's measured width and
        // height, which are both zero until the view has been measured.
        videoCastController.bindImageViewToImageOfCurrentItem(
            castPreviewImage,
            ImageHints(
                ImagePicker.IMAGE_TYPE_MINI_CONTROLLER_THUMBNAIL,
                castPreviewImage.measuredWidth,
                castPreviewImage.measuredHeight
            ),
            R.drawable.content_placeholder
        )
    }

    override fun hideCastingLayout() = setVisibility(View.GONE)

    override fun loadCastPreviewImage(images: List<Image>) {
        ImageUtil.loadWithPlaceholder(castPreviewImage.context, images, castPreviewImage)
    }

    override fun setCastSessionFriendlyText(friendlyName: String) {
        castingTo.text = castingTo.resources.getString(R.string.casting_to, friendlyName)
    }

    override fun setConnectingToCastDeviceText() {
        castingTo.setText(R.string.connecting_to_cast_device)
    }

    override fun showCastingLayout() = setVisibility(View.VISIBLE)
}
