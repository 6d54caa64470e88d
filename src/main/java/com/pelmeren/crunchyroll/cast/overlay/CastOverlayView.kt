/*
 * Display operations that a cast overlay presenter can call on its view: showing or hiding the
 * overlay, status text and preview image.
 */
package com.pelmeren.crunchyroll.cast.overlay

import com.pelmeren.crunchyroll.api.etp.model.Image
import views.BaseView as PresenterContext

interface CastOverlayView : PresenterContext {
    fun bindPreviewImageToImageOfCurrentItem()
    fun hideCastingLayout()
    fun loadCastPreviewImage(images: List<Image>)
    fun setCastSessionFriendlyText(friendlyName: String)
    fun setConnectingToCastDeviceText()
    fun showCastingLayout()
}
