/*
 * Network connection kinds as Gson serializes them.
 */
package com.pelmeren.vilos.config.metadata

import com.google.gson.annotations.SerializedName

enum class ConnectionType {
    /**
     * Gson reads and writes these names rather than the constant names, so TWO_G becomes "2g".
     */
    @SerializedName("2g") TWO_G,
    @SerializedName("3g") THREE_G,
    @SerializedName("4g") FOUR_G,
    @SerializedName("wifi") WIFI
}
