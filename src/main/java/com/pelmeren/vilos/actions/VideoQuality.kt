/*
 * Serializable Gson-mapped wrapper around one quality string, read from key "quality".
 */
package com.pelmeren.vilos.actions

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VideoQuality(
    @SerializedName("quality") var quality: String):
    Serializable
