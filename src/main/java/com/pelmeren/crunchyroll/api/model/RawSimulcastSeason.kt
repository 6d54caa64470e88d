/*
 * Gson maps the id and the nested localization title from the API's JSON. A missing localization
 * or title reads as null.
 */
package com.pelmeren.crunchyroll.api.model

import com.google.gson.annotations.SerializedName

/**
 * A simulcast season as the API sends it; SeasonListContainer turns it into a SimulcastSeason.
 */
data class RawSimulcastSeason(
    @SerializedName("id") val id: String,
    @SerializedName("localization") val localization: Localization? = null
) {
    data class Localization(@SerializedName("title") val title: String? = null)
}
