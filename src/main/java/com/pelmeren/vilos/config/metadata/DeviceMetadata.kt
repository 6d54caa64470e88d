package com.pelmeren.vilos.config.metadata

import com.google.gson.annotations.SerializedName

/**
 * It represents the user's device informations
 */
data class DeviceMetadata(
    /* Device id */
    @SerializedName("id") val id: String? = null,
    /* Device advertising id */
    @SerializedName("advertising_id") val advertisingId: String? = null,
    /* Device advertising tracking enabled */
    @SerializedName("ad_tracking_enabled") val adTrackingEnabled: Boolean? = true,
    /* Device manufacturer */
    @SerializedName("manufacturer") val manufacturer: String? = null,
    /* Device model */
    @SerializedName("model") val model: String? = null,
    /* Device name */
    @SerializedName("name") val name: String? = null,
    /* Device operating system version */
    @SerializedName("os_version") val osVersion: String? = null,
    /* Device locale */
    @SerializedName("locale") val locale: String? = null,
    /* Device network carrier */
    @SerializedName("network_carrier") val networkCarrier: String? = null,
    /* Device cellular network state */
    @SerializedName("network_cellular") val networkCellular: ConnectionType? = null,
    /* Device wifi network state */
    @SerializedName("network_wifi") val networkWifi: Boolean? = null,
    /* Device bluetooth network state */
    @SerializedName("network_bluetooth") val networkBluetooth: Boolean? = null,
    /* Device screen pixel density */
    @SerializedName("screen_density") val screenDensity: ScreenDensity? = null,
    /* Device screen width in pixels */
    @SerializedName("screen_width") val screenWidth: Int? = null,
    /* Device screen height in pixels */
    @SerializedName("screen_height") val screenHeight: Int? = null,
    /* Device additional traits */
    @SerializedName("traits") val traits: String? = null,
    /* Device user agent */
    @SerializedName("user_agent") val userAgent: String? = null,
    /* Device timezone */
    @SerializedName("timezone") val timezone: String? = null,
    /* User latitude coordinates */
    @SerializedName("location_latitude") val locationLatitude: String? = null,
    /* User longitude coordinates */
    @SerializedName("location_longitude") val locationLongitude: String? = null,
    /* User movement speed */
    @SerializedName("location_speed") val locationSpeed: String? = null,
    /* Device platform type */
    @SerializedName("type") val type: String? = "android"
)
