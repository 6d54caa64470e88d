/*
 * Describes one ad break as a type string and an Int offset read from the offset key.
 */
package com.pelmeren.vilos.config

import com.google.gson.annotations.SerializedName

data class VilosAdBreaks(
    @SerializedName("type") val type: String,
    @SerializedName("offset") val offsetMs: Int
)
