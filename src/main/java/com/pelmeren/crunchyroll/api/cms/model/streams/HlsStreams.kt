/*
 * Holds the adaptive and download HLS stream maps read through Gson, each keyed by string, plus a
 * local flag kept out of serialization.
 */
package com.pelmeren.crunchyroll.api.cms.model.streams

import com.google.gson.annotations.SerializedName
import com.pelmeren.crunchyroll.model.Stream
import java.io.Serializable

data class HlsStreams constructor(
    @SerializedName("adaptive_hls") private val _hlsStreams: Map<String, Stream>? = null,
    @SerializedName("download_hls") private val _downloadHlsStreams: Map<String, Stream>? = null,
    @Transient @get:JvmName("isLocal") val isLocal: Boolean = false
) : Serializable {
    /**
     * The backing fields can be null, so both getters return an empty map in that case.
     */
    val hlsStreams: Map<String, Stream> get() = _hlsStreams ?: emptyMap()
    val downloadHlsStreams: Map<String, Stream> get() = _downloadHlsStreams ?: emptyMap()
}
