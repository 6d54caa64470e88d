/*
 * Maps a content resource type to the CmsService calls that load one asset, all the assets of a
 * container, or the container itself. Series and episode types go to episode and series endpoints,
 * and movie types go to movie and movie listing endpoints. Any other type throws
 * IllegalArgumentException before a request is made.
 */
package com.pelmeren.crunchyroll.api.cms

import base.app.content.resource.ContentResourceType
import com.pelmeren.crunchyroll.model.ContentContainer
import com.pelmeren.crunchyroll.model.PlayableAsset
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * The resource type only picks which endpoint gets the id. The asset comes back as the endpoint
 * returns it.
 */
internal suspend fun CmsService.loadAsset(assetId: String, resourceType: ContentResourceType): PlayableAsset {
    return when (resourceType) {
        // SERIES is fetched as an episode, so assetId must be an episode id.
        ContentResourceType.EPISODE, ContentResourceType.SERIES -> getEpisode(assetId)
        ContentResourceType.MOVIE, ContentResourceType.MOVIE_LISTING -> getMovie(assetId)
        else -> throw IllegalArgumentException("Unsupported ResourceType: $resourceType")
    }
}

/**
 * Returns only after every child request has ended. containerId is read only for movie types, and
 * seasonId only for series and episode types.
 */
internal suspend fun CmsService.loadAssets(
        containerId: String,
        seasonId: String?,
        resourceType: ContentResourceType
): List<PlayableAsset> = coroutineScope {
    // Example: a season with 12 episodes and 2 extras yields 14 assets, with the 12 episodes
    // first.
    when (resourceType) {
        // These types need a non-null seasonId; null throws NullPointerException and fails the
        // whole call.
        ContentResourceType.SERIES,
        ContentResourceType.EPISODE -> {
            // Episodes and season extras are fetched concurrently
            val episodes = async { getEpisodes(seasonId!!).items }
            val extras = async { getSeasonExtras(seasonId!!).items }
            // Episodes precede extras; if either request fails, the scope cancels the other and
            // rethrows.
            episodes.await() + extras.await()
        }
        ContentResourceType.MOVIE,
        ContentResourceType.MOVIE_LISTING -> {
            // Movie types key both requests on containerId and need no seasonId. The two run
            // concurrently, as the series branch does.
            val movies = async { getMovies(containerId).items }
            val extras = async { getMovieListingExtras(containerId).items }
            // Example: a listing with one movie and three extras gives four items, with the movie
            // first.
            movies.await() + extras.await()
        }
        else -> throw IllegalArgumentException("Unsupported ResourceType: $resourceType")
    }
}

/**
 * SEASON costs two requests made one after the other. Every other supported type costs one.
 */
internal suspend fun CmsService.loadContentContainer(
        containerId: String,
        resourceType: ContentResourceType
): ContentContainer =
        when (resourceType) {
            // For EPISODE the id goes to getSeries unchanged, so it must be a series id.
            ContentResourceType.SERIES, ContentResourceType.EPISODE -> getSeries(containerId)
            ContentResourceType.MOVIE, ContentResourceType.MOVIE_LISTING -> getMovieListing(containerId)
            // A season is resolved to its parent series: two sequential requests, returning the
            // series.
            ContentResourceType.SEASON -> getSeries(getSeason(containerId).seriesId)
            else -> throw IllegalArgumentException("Unsupported Panel type: $resourceType")
        }
