package com.pelmeren.crunchyroll.api.etp.content.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** How far the user has watched an asset: the position in seconds, and whether it counts as watched. */
data class Playhead(
    @SerializedName("content_id") val contentId: String,
    @SerializedName("playhead") val playheadSec: Long,
    @SerializedName("fully_watched") val isFullyWatched: Boolean
) : Serializable
