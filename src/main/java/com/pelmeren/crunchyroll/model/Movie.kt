/*
 * A movie as read from JSON: its parent id comes from movie_listing_id, and its parent type is
 * always movie listing.
 */
package com.pelmeren.crunchyroll.model

import base.app.content.resource.ContentResourceType
import com.google.gson.annotations.SerializedName

/**
 * A movie's parent is its movie listing.
 */
class Movie(@SerializedName("movie_listing_id") override val parentId: String = "") : StreamedAsset() {
    override val parentType get() = ContentResourceType.MOVIE_LISTING
}
