package com.pelmeren.crunchyroll.model

import com.google.gson.annotations.SerializedName
import com.pelmeren.crunchyroll.api.etp.model.Image
import java.io.Serializable

/** A content item's image sets, each a list of sizes of one image (the CMS "images" object). */
class Images(
    @SerializedName("thumbnail") val thumbnail: List<List<Image>>? = null
) : Serializable
