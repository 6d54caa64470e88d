/*
 * Names the CMS object kinds, which Gson reads from their lowercase serialized names.
 */
package base.app.content.resource

import com.google.gson.annotations.SerializedName

/**
 * The kind of a CMS object, as its "type" field names it. UNDEFINED stands for a kind the app does
 * not know.
 */
enum class ContentResourceType {
    @SerializedName("series") SERIES,
    @SerializedName("season") SEASON,
    @SerializedName("episode") EPISODE,
    @SerializedName("movie_listing") MOVIE_LISTING,
    @SerializedName("movie") MOVIE,
    /**
     * Has no serialized name, so Gson maps it only from the text "UNDEFINED".
     */
    UNDEFINED;

    /**
     * Compares ignoring case: "series" matches SERIES.
     */
    fun equalsName(name: String) = this.name.equals(name, ignoreCase = true)
}
