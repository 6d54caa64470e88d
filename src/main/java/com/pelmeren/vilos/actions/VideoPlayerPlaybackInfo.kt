/*
 * Gson-mapped snapshot of five playback figures: video and audio bitrate, video throughput, and
 * the video's width and height.
 */
package com.pelmeren.vilos.actions

import com.google.gson.annotations.SerializedName

/**
 * Every field is a non-null Long, so each value must be a whole number.
 */
data class VideoPlayerPlaybackInfo(
    @SerializedName("videoBitrate") var videoBitrate: Long,
    @SerializedName("audioBitrate") var audioBitrate: Long,
    @SerializedName("videoThroughput") var videoThroughput: Long,
    @SerializedName("videoWidth") var videoWidth: Long,
    @SerializedName("videoHeight") var videoHeight: Long
)
