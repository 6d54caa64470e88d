package com.pelmeren.crunchyroll.model

import base.app.content.resource.ContentResourceType
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Any CMS object as a card shows it; resourceType tells which kind it is.
 */
class Panel(
    @SerializedName("id") val id: String,
    @SerializedName("type") val resourceType: ContentResourceType,
    /** "available", "comingSoon" or "unavailable", as the CMS has it; null when it says nothing. */
    @SerializedName("availability_status") val availabilityStatus: String? = null,
    @SerializedName("is_premium_only") val isPremiumOnly: Boolean = false,
    @SerializedName("is_mature") val isMature: Boolean = false
) : Serializable
