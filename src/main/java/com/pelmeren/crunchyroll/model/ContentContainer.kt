/*
 * Base for the series and movie listings read from JSON by Gson; both of its fields start as empty
 * strings.
 */
package com.pelmeren.crunchyroll.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A series or movie listing: what holds the playable assets.
 */
abstract class ContentContainer : Serializable {
    @SerializedName("id")
    val id: String = ""
    @SerializedName("title")
    val title: String = ""
}
