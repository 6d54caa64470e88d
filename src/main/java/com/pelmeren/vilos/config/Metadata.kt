/*
 * Gson-mapped descriptive fields of one media item, where every field has a non-null type except
 * seriesId, which defaults to null.
 */
package com.pelmeren.vilos.config

import com.google.gson.annotations.SerializedName

/**
 * episode_number is held as an Int, while display_episode_number is a separate string, so the
 * shown label need not be numeric.
 */
data class Metadata(@SerializedName("type") var type: String,
                    @SerializedName("id") var id: String,
                    @SerializedName("channel_id") var channelId: String,
                    @SerializedName("title") var title: String,
                    @SerializedName("description") var description: String,
                    @SerializedName("episode_number") var episodeNumber: Int,
                    @SerializedName("display_episode_number") var displayEpisodeNumber: String,
                    @SerializedName("duration") var duration: Long,
                    @SerializedName("series_id") var seriesId: String? = null)
