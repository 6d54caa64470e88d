/*
 * Declares the Retrofit endpoints of the CMS v2 API, for lookups, series, seasons, episodes,
 * movies, extras, panels and streams. Nearly every relative path keeps a literal "{bucket}"
 * segment with no matching @Path parameter. ApiBucketInterceptor expands that segment into the
 * real bucket path before the request is sent, and SigningInterceptor adds the signing query
 * parameters. Each call is a suspend function returning a model parsed from the response body.
 */
package com.pelmeren.crunchyroll.api.cms

import com.pelmeren.crunchyroll.api.etp.cms.model.CmsLookupResponse
import com.pelmeren.crunchyroll.api.etp.model.ApiCollection
import com.pelmeren.crunchyroll.model.Episode
import com.pelmeren.crunchyroll.model.ExtraVideo
import com.pelmeren.crunchyroll.model.Movie
import com.pelmeren.crunchyroll.model.MovieListing
import com.pelmeren.crunchyroll.model.Panel
import com.pelmeren.crunchyroll.model.Season
import com.pelmeren.crunchyroll.model.Series
import com.google.gson.JsonObject
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

internal interface CmsService {

    /**
     * The channel defaults to "crunchyroll" unless the caller passes another value.
     */
    @GET("/cms/v2/{bucket}/lookup")
    suspend fun lookup(
        @Query("external_id") externalId: String,
        @Query("channel_id") channel: String = "crunchyroll",
    ): CmsLookupResponse

    @GET("/cms/v2/{bucket}/series/{series_id}")
    suspend fun getSeries(@Path("series_id") seriesId: String): Series

    @GET("/cms/v2/{bucket}/seasons")
    suspend fun getSeasons(@Query("series_id") seriesId: String): ApiCollection<Season>

    @GET("/cms/v2/{bucket}/seasons/{season_id}")
    suspend fun getSeason(@Path("season_id") seasonId: String): Season

    @GET("/cms/v2/{bucket}/seasons/{season_id}/extra_videos")
    suspend fun getSeasonExtras(@Path("season_id") seasonId: String): ApiCollection<ExtraVideo>

    @GET("/cms/v2/{bucket}/episodes")
    suspend fun getEpisodes(@Query("season_id") seasonId: String): ApiCollection<Episode>

    @GET("/cms/v2/{bucket}/episodes/{episode_id}")
    suspend fun getEpisode(@Path("episode_id") episodeId: String): Episode

    @GET("/cms/v2/{bucket}/movie_listings/{movie_listing_id}")
    suspend fun getMovieListing(@Path("movie_listing_id") movieListingId: String): MovieListing

    @GET("/cms/v2/{bucket}/movie_listings/{movie_listing_id}/extra_videos")
    suspend fun getMovieListingExtras(@Path("movie_listing_id") movieListingId: String): ApiCollection<ExtraVideo>

    @GET("/cms/v2/{bucket}/movies")
    suspend fun getMovies(@Query("movie_listing_id") movieListingId: String): ApiCollection<Movie>

    @GET("/cms/v2/{bucket}/movies/{movie_id}")
    suspend fun getMovie(@Path("movie_id") movieId: String): Movie

    /**
     * The header asks for watchlist status to be included. Ids are joined into a single path
     * segment, and CmsServiceDecorator splits long id lists into several calls.
     */
    @Headers("add_watchlist_status: true")
    @GET("/cms/v2/{bucket}/objects/{panel_ids}")
    suspend fun getPanels(
        @Path("panel_ids") panelIds: String,
        @Query("fields") fields: String? = null,
    ): ApiCollection<Panel>

    /**
     * The fields selection is fixed in the URL, so only item ids and images are requested.
     */
    @GET("/cms/v2/{bucket}/objects/{panel_ids}?fields=items(id, images)")
    suspend fun getPanelImages(@Path("panel_ids") panelIds: String): ApiCollection<Panel>

    /**
     * The whole URL comes from the caller, so no "{bucket}" expansion happens unless that URL
     * itself contains the placeholder.
     */
    @GET
    suspend fun getStreams(@Url uri: String): JsonObject
}
