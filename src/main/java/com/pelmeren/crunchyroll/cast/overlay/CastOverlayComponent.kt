/*
 * A cast listener that can also be bound to overlay data.
 */
package com.pelmeren.crunchyroll.cast.overlay

import com.pelmeren.crunchyroll.cast.VideoCastListener

interface CastOverlayComponent : VideoCastListener {
    fun bind(overlayUiModel: CastOverlayUiModel)
}
