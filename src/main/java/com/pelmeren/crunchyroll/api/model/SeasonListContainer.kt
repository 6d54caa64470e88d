/*
 * Converts the raw season items read by Gson into SimulcastSeason values, keeping each id and
 * taking the title from its localization.
 */
package com.pelmeren.crunchyroll.api.model

import com.pelmeren.crunchyroll.model.simulcast.SimulcastSeason
import com.google.gson.annotations.SerializedName

data class SeasonListContainer(
    @SerializedName("items")
    private val _items: List<RawSimulcastSeason>? = null
) {
    val seasons: List<SimulcastSeason>
        get() {
            if (_items == null) {
                return emptyList()
            }
            return _items.map { rawSeason ->
                val id = rawSeason.id
                // A missing localization or title becomes an empty title.
                val title = rawSeason.localization?.title ?: ""
                SimulcastSeason(
                    id = id,
                    title = title
                )
            }
        }
}
