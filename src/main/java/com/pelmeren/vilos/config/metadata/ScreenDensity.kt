/*
 * Lists six density buckets, lowest to highest, each written by Gson under its lowercase name.
 */
package com.pelmeren.vilos.config.metadata

import com.google.gson.annotations.SerializedName

/** Screen pixel density */
enum class ScreenDensity {
    @SerializedName("ldpi") LDPI,
    @SerializedName("mdpi") MDPI,
    @SerializedName("hdpi") HDPI,
    @SerializedName("xhdpi") XHDPI,
    @SerializedName("xxhdpi") XXHDPI,
    @SerializedName("xxxhdpi") XXXHDPI
}
