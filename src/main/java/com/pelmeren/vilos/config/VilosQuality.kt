/*
 * Gson maps the JSON key "preferred" onto the mutable quality string.
 */
package com.pelmeren.vilos.config

import com.google.gson.annotations.SerializedName

data class VilosQuality(
    @SerializedName("preferred")
    var quality: String
)
