/*
 * Top-level configuration that Gson maps from JSON, gathering the client, analytics, media,
 * player, app, device, privacy and optional ads sections into one object.
 */
package com.pelmeren.vilos.config

import com.pelmeren.vilos.config.metadata.AppMetadata
import com.pelmeren.vilos.config.metadata.DeviceMetadata
import com.google.gson.annotations.SerializedName

/**
 * The internal constructor keeps code outside this module from building one directly, while Gson
 * can still create it by reflection; app and device are var so they can be replaced later, and ads
 * is null when it is not given.
 */
data class VilosConfig internal constructor(
    @SerializedName("client") val client: String,
    @SerializedName("analytics") val analytics: Analytics,
    @SerializedName("media") val media: Media,
    @SerializedName("player") val player: Player,
    @SerializedName("app") var app: AppMetadata,
    @SerializedName("device") var device: DeviceMetadata,
    @SerializedName("privacy") val privacy: Privacy,
    @SerializedName("ads") val ads: Ads? = null
)
