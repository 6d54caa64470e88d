/*
 * Holds one thumbnail, with its address read from the url key.
 */
package com.pelmeren.vilos.config

import com.google.gson.annotations.SerializedName

data class Thumbnail(
    @SerializedName("url") var url: String
)
