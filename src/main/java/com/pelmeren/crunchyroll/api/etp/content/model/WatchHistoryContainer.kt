/*
 * Gson model for one page of watch history, with a next-page URL and its panel items.
 */
package com.pelmeren.crunchyroll.api.etp.content.model

import com.google.gson.annotations.SerializedName

data class WatchHistoryContainer(
    @SerializedName("next_page") val nextPageUrl: String? = null,
    @SerializedName("items") private val _items: List<WatchHistoryPanel>? = null
) {
    /**
     * Empty list when the JSON omits items.
     */
    val items get() = _items.orEmpty()
}
