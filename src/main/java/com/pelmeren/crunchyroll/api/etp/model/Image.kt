package com.pelmeren.crunchyroll.api.etp.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One size of a content image: its URL and pixel size. */
data class Image(
    @SerializedName("source") val source: String,
    @SerializedName("width") val width: Int,
    @SerializedName("height") val height: Int
) : Serializable
