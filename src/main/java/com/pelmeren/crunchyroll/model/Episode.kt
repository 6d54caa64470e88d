/*
 * An episode as read from JSON: series_id gives its parent and season_id its season, and its
 * parent type is always series.
 */
package com.pelmeren.crunchyroll.model

import base.app.content.resource.ContentResourceType
import com.google.gson.annotations.SerializedName

/**
 * An episode's parent is its series; it belongs to the season [seasonId].
 */
class Episode(@SerializedName("series_id") override val parentId: String = "") : StreamedAsset() {
    @SerializedName("season_id")
    val seasonId: String = ""

    override val parentType get() = ContentResourceType.SERIES
}
