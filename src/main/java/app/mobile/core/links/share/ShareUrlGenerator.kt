/*
 * Builds a share link for a content container, picking the path from the container's type.
 */
package app.mobile.core.links.share

import com.pelmeren.crunchyroll.model.ContentContainer
import com.pelmeren.crunchyroll.model.MovieListing

/** The deep link to a container: [deepLinkBaseUrl], then the series or movie listing path and its id. */
class ShareUrlGenerator(private val deepLinkBaseUrl: String) {
    fun generate(contentContainer: ContentContainer): String {
        // Any container that is not a MovieListing gets the series path.
        val path = if (contentContainer is MovieListing) "movie_listing" else "series"
        // Trimming trailing slashes avoids a double slash: base "b/" with id "7" gives
        // "b/series/7".
        return "${deepLinkBaseUrl.trimEnd('/')}/$path/${contentContainer.id}"
    }
}
