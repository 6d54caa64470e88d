package com.pelmeren.crunchyroll.model

import base.app.content.resource.ContentResourceType
import com.google.gson.annotations.SerializedName

/**
 * An episode's parent is its series.
 */
class Episode(@SerializedName("series_id") override val parentId: String) : StreamedAsset() {
    override val parentType get() = ContentResourceType.SERIES
}
