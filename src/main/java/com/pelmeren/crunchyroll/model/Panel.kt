package com.pelmeren.crunchyroll.model

import base.app.content.resource.ContentResourceType
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Any CMS object as a card shows it; resourceType tells which kind it is.
 */
class Panel(
    @SerializedName("id") val id: String,
    @SerializedName("type") val resourceType: ContentResourceType
) : Serializable
