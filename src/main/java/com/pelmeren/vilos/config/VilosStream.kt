/*
 * Gson-mapped description of one playable stream, pairing its URL with format, audio language, an
 * optional hard-subtitle language, resolution and playback source.
 */
package com.pelmeren.vilos.config

import com.google.gson.annotations.SerializedName

data class VilosStream(
    @SerializedName("format")
    var format: String,
    @SerializedName("audio_lang")
    var audioLang: String,
    @SerializedName("hardsub_lang")
    var hardsubLang: String?,
    @SerializedName("url")
    var url: String,
    @SerializedName("resolution")
    var resolution: String,
    @SerializedName("playback_source")
    var playbackSource: PlaybackSource
)
