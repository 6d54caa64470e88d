package com.elbenia.player

import com.google.gson.annotations.SerializedName

/** What the player plays: the asset, its stream and where to start; sent to JS as JSON. */
data class PlayerConfig(
    @SerializedName("assetId") val assetId: String,
    @SerializedName("title") val title: String,
    @SerializedName("streamUrl") val streamUrl: String,
    @SerializedName("playhead") val playhead: Long,
    @SerializedName("offline") val offline: Boolean,
)
