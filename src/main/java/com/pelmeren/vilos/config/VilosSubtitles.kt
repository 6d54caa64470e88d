/*
 * Gson-mapped subtitle track whose fields may all be null; implementing java.io.Serializable lets
 * it pass through Java serialization.
 */
package com.pelmeren.vilos.config

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VilosSubtitles(
    @SerializedName("language")
    var language: String?,
    @SerializedName("url")
    var url: String?,
    @SerializedName("content")
    var content: String?,
    @SerializedName("format")
    var format: String?,
    @SerializedName("title")
    var title: String? = null
) :
    Serializable
