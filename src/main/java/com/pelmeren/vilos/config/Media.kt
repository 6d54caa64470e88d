/*
 * Gson-mapped media description holding metadata, a thumbnail, and lists of streams, subtitles,
 * captions and ad breaks, each read from its JSON key.
 */
package com.pelmeren.vilos.config

import com.google.gson.annotations.SerializedName

/**
 * Subtitles and captions share the VilosSubtitles element type and differ only by the JSON key
 * they are read from.
 */
data class Media(@SerializedName("metadata") var metadata: Metadata,
                 @SerializedName("streams") var streams: List<VilosStream>,
                 @SerializedName("thumbnail") var thumbnail: Thumbnail,
                 @SerializedName("subtitles") var subtitles: List<VilosSubtitles>,
                 @SerializedName("captions") var captions: List<VilosSubtitles>,
                 @SerializedName("ad_breaks") var adBreaks: List<VilosAdBreaks>)
