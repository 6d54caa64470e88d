/*
 * Gson-mapped pair of VilosSubtitles lists, named subtitles and captions, held as one Serializable
 * value.
 */
package com.pelmeren.vilos.actions

import com.pelmeren.vilos.config.VilosSubtitles
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Java serialization of this object succeeds only if VilosSubtitles is Serializable too.
 */
data class Subtitles(
    @SerializedName("subtitles") var subtitles: List<VilosSubtitles>,
    @SerializedName("captions") var captions: List<VilosSubtitles>
) : Serializable
