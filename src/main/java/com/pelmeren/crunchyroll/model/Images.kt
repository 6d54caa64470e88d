package com.pelmeren.crunchyroll.model

import com.google.gson.annotations.SerializedName
import com.pelmeren.crunchyroll.api.etp.model.Image
import java.io.Serializable

/** A content's images: its thumbnail, in each size the CMS has. */
data class Images(
    @SerializedName("thumbnail") val thumbnail: List<List<Image>>? = null
) : Serializable {
    /** The thumbnail's sizes; none when the CMS sent no thumbnail. */
    val thumbnailSizes: List<Image>
        get() = thumbnail?.firstOrNull().orEmpty()
}
