/*
 * Playback origin enum that Gson reads from the strings network and local.
 */
package com.pelmeren.vilos.config

import com.google.gson.annotations.SerializedName

enum class PlaybackSource {
    @SerializedName("network")
    NETWORK,
    @SerializedName("local")
    LOCAL
}
