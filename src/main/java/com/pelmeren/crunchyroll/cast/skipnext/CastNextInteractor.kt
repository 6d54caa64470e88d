/*
 * Builds the MediaInfo for the episode that follows the one being cast, from the CMS season list,
 * and allows lookups still running to be cancelled. Each preload records its calling coroutine's
 * job in a shared set while it runs and removes the job when it ends. cancelRunningApiCalls
 * cancels every job recorded at that moment.
 */
package com.pelmeren.crunchyroll.cast.skipnext

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import com.pelmeren.crunchyroll.api.cms.CmsService
import com.pelmeren.crunchyroll.cast.session.SessionManagerProviderImpl
import com.pelmeren.crunchyroll.model.Episode
import interactors.Interactor
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.job
import org.json.JSONObject

/** Builds the cast media of the episode after the one being cast. */
interface CastNextInteractor : Interactor {
    val mediaLoadOptions: MediaLoadOptions
    suspend fun preloadNextMediaInfo(currentEpisode: Episode): MediaInfo?
}

/**
 * The next episode is the one after the current in its season, as the CMS lists them; its media
 * carries the episode's id and, in its custom data, the series' id (what the cast state provider
 * reads back). Null when the current episode is the season's last.
 */
internal class CastNextInteractorImpl(private val cmsService: CmsService) : CastNextInteractor {
    /**
     * Jobs of preloads in flight. Each job is added on entry and removed in finally, so failed or
     * cancelled calls leave the set too.
     */
    private val running = mutableSetOf<Job>()

    /** The next episode starts playing from its beginning once loaded. */
    override val mediaLoadOptions: MediaLoadOptions = MediaLoadOptions.Builder().setAutoplay(true).setPlayPosition(0).build()

    override suspend fun preloadNextMediaInfo(currentEpisode: Episode): MediaInfo? {
        // This is the calling coroutine's own job, so cancelling it cancels the caller's
        // coroutine, not only the request.
        val job = currentCoroutineContext().job.also { running += it }
        try {
            val episodes = cmsService.getEpisodes(currentEpisode.seasonId).items
            val index = episodes.indexOfFirst { it.id == currentEpisode.id }
            // Example: for a season [A, B, C], current B gives C. Current C gives index 2 and
            // getOrNull(3), which is null. A current episode not in the list gives index -1, which
            // is also null.
            val next = (if (index < 0) null else episodes.getOrNull(index + 1)) ?: return null
            val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_TV_SHOW).apply {
                putString(MediaMetadata.KEY_TITLE, next.title)
            }
            // The media's content id is the episode id, which isCastingVideo compares. The custom
            // data puts the episode's parentId under the content_id key.
            return MediaInfo.Builder(next.id)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(metadata)
                .setStreamDuration(next.durationMs)
                .setCustomData(JSONObject().put(SessionManagerProviderImpl.CUSTOM_DATA_CONTENT_ID, next.parentId))
                .build()
        } finally {
            running -= job
        }
    }

    override fun cancelRunningApiCalls() {
        // Cancels a copy of the set, so the loop is unaffected while cancelled calls remove their
        // jobs.
        running.toList().forEach { it.cancel() }
    }
}
