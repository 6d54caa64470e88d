/*
 * Images and content id used to bind a cast overlay component.
 */
package com.pelmeren.crunchyroll.cast.overlay

import com.pelmeren.crunchyroll.model.Images

data class CastOverlayUiModel(
    val images: Images,
    val contentId: String
)
