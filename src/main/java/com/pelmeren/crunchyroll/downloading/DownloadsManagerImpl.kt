/*
 * Joins the CMS and a local videos manager over the download library into the app's downloads
 * manager. Adding an asset stores it in memory, and its container too when one is given. A
 * coroutine on the main scope then fetches the asset's streams and hands a URL to the library.
 * Library events are sent on through this manager's own dispatcher. Queries about downloaded
 * content match the kept assets against the library's lists. The two in-memory maps are shared by
 * every method and are emptied only by removeAsset and clearDownloads.
 */
package com.pelmeren.crunchyroll.downloading

import android.content.Context
import android.os.Handler
import android.os.Looper
import clock.Clock
import com.kaltura.dtg.ContentManager
import com.kaltura.dtg.DownloadItem
import com.pelmeren.crunchyroll.api.GsonHolder
import com.pelmeren.crunchyroll.api.cms.CmsService
import com.pelmeren.crunchyroll.api.cms.model.streams.HlsStreams
import com.pelmeren.crunchyroll.downloading.kaltura.PkVideosManager
import com.pelmeren.crunchyroll.eventdispatcher.EventDispatcher
import com.pelmeren.crunchyroll.model.ContentContainer
import com.pelmeren.crunchyroll.model.Episode
import com.pelmeren.crunchyroll.model.PlayableAsset
import downloadmanager.DownloadManagerProxy
import downloads.DownloadEvent
import downloads.DownloadInfo
import downloads.DownloadsListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import requests.DownloadRequest
import timber.log.Timber
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's downloads: each asset's stream URL comes from the CMS, and the download itself is the
 * local videos manager's (its queries and commands are this manager's too). The library's events
 * reach this manager's listeners on the main thread. What the downloaded-asset calls answer is what
 * was kept when each asset was added, so they need no network.
 */
class DownloadsManagerImpl internal constructor(
    private val localVideosManager: PkVideosManager,
    private val cmsService: CmsService,
    private val scope: CoroutineScope = MainScope()
) : DownloadsManager,
    LocalVideosManager by localVideosManager,
    EventDispatcher<DownloadEvent> by EventDispatcher.EventDispatcherImpl(Handler(Looper.getMainLooper())) {

    /** The assets added for download, by id in the order added (kept in memory, as the library keeps its items). */
    private val assets = Collections.synchronizedMap(LinkedHashMap<String, PlayableAsset>())
    /** The container each asset was shown in when it was added, by asset id. */
    private val containers = ConcurrentHashMap<String, ContentContainer>()

    /**
     * Forwards each of the six library events into this manager's own dispatcher, so its listeners
     * hear them.
     */
    init {
        localVideosManager.addEventListener(object : DownloadsListener {
            override fun onDownloadInfoLoaded(download: Download) = notify { onDownloadInfoLoaded(download) }
            override fun onDownloadStarted(download: Download) = notify { onDownloadStarted(download) }
            override fun onProgressChanged(download: Download) = notify { onProgressChanged(download) }
            override fun onDownloadsPaused(downloads: List<Download>) = notify { onDownloadsPaused(downloads) }
            override fun onDownloadComplete(download: Download) = notify { onDownloadComplete(download) }
            override fun onDownloadFailed(download: Download, error: Exception?) = notify { onDownloadFailed(download, error) }
        })
    }

    /**
     * Listeners given here go straight to the local videos manager, not to this manager's
     * dispatcher.
     */
    override fun registerListener(listener: DownloadsListener) = localVideosManager.addEventListener(listener)

    override fun addDownload(asset: PlayableAsset, container: ContentContainer?) {
        // A repeated id replaces the stored asset. The LinkedHashMap keeps that id's original
        // insertion position.
        assets[asset.id] = asset
        // getDownloadedContent groups assets by the id of this container and returns the container
        // kept for the last-added of them. A null container leaves any container kept earlier for
        // this id in place.
        container?.let { containers[asset.id] = it }
        startDownload(asset)
    }

    /**
     * No container is kept, so these assets appear in getDownloadedContent only through a
     * container kept before.
     */
    override fun addDownloads(assets: List<PlayableAsset>) = assets.forEach { addDownload(it) }

    /** The download's item and files go; the asset stays, so the download can be retried. */
    override fun removeDownload(id: String) = localVideosManager.remove(id)

    /** Removes the downloads of the assets whose parent (series, season or movie listing) is id. */
    override fun deleteDownloadsFor(id: String) = assets.values.filter { it.parentId == id }.forEach { removeAsset(it.id) }

    override fun retryDownload(id: String) {
        // An unknown id does nothing. A known one fetches its stream URL again.
        assets[id]?.let(::startDownload)
    }

    /**
     * Cancelling is the same as removeAsset: the download goes and the asset is forgotten.
     */
    override fun cancelDownload(id: String) = removeAsset(id)

    override fun pauseDownload(id: String) = localVideosManager.pause(id)

    /** Retries the failed downloads, with their stream URLs fetched again. */
    override fun refreshDownloads() = localVideosManager.getFailedDownloads { failed -> failed.forEach { retryDownload(it.id) } }

    /**
     * The percent done of id's download: 100 when complete, 0 while not in progress. The library
     * answers at once. Ids are unique, so seasonId is not needed.
     */
    override fun getDownloadProgress(id: String, seasonId: String?): Int {
        // Example: a completed id gives 100, an active one with 50 of 200 bytes gives 25, and any
        // other id gives 0. The active check runs last, so an id in both lists takes the active
        // percent.
        var progress = 0
        localVideosManager.getCompletedDownloads { done -> if (done.any { it.id == id }) progress = 100 }
        localVideosManager.getActiveDownloads { items -> items.find { it.itemId == id }?.let { progress = percentOf(it) } }
        return progress
    }

    /**
     * Multiplying before dividing keeps whole percents: 1 of 3 bytes gives 33. 150 of 100 is
     * capped at 100, and an unknown size (0) gives 0.
     */
    private fun percentOf(item: DownloadItem) =
        if (item.estimatedSizeBytes > 0) (item.downloadedSizeBytes * 100 / item.estimatedSizeBytes).toInt().coerceAtMost(100) else 0

    /**
     * A copy of the ids, in the order they were first added.
     */
    override fun getAllDownloadIds() = assets.keys.toList()

    override fun fetchAllDownloads(callback: (List<Download>) -> Unit) = localVideosManager.getAllDownloads(callback)

    override fun stopAll() = localVideosManager.pauseAll()

    override fun clearAll() = clearDownloads()

    /**
     * The callback runs at once, with whether the library has started.
     */
    override fun checkAvailability(callback: (Boolean) -> Unit) = callback(localVideosManager.isStarted())

    /** episodeIds is comma-separated. */
    override fun loadPlayableAssets(seasonId: String, episodeIds: String, callback: (List<PlayableAsset>) -> Unit) {
        // Splitting is exact: "e1,e2" gives e1 and e2. The result follows the CMS listing order,
        // not the order of the ids.
        val ids = episodeIds.split(",")
        // Runs through load, so a failed CMS call gives an empty list.
        load(callback) { cmsService.getEpisodes(seasonId).items.filter { it.id in ids } }
    }

    /**
     * fetchSeasonAssets keeps an episode only if its seasonId equals seasonId, and it always keeps
     * non-episode assets. Example: episodes of S1 and S2, asked for S1, keep the S1 ones. Those
     * are then matched against the completed downloads.
     */
    override fun getDownloadedAssets(seriesId: String, seasonId: String, callback: (List<PlayableAsset>) -> Unit) =
        fetchSeasonAssets(seriesId, seasonId) { seasonAssets ->
            localVideosManager.getCompletedDownloads { done -> callback(seasonAssets.filter { asset -> done.any { it.id == asset.id } }) }
        }

    override fun getDownloadedIds(seriesId: String, seasonId: String, callback: (List<String>) -> Unit) =
        getDownloadedAssets(seriesId, seasonId) { downloaded -> callback(downloaded.map { it.id }) }

    override fun fetchDownload(id: String, onSuccess: (Download) -> Unit, onError: () -> Unit) =
        localVideosManager.getDownload(id, onSuccess, onError)

    /** The downloads, in any state, of the season's assets. */
    override fun fetchDownloadedAssets(seriesId: String, seasonId: String, callback: (List<Download>) -> Unit) =
        fetchSeasonAssets(seriesId, seasonId) { seasonAssets ->
            localVideosManager.getAllDownloads { all -> callback(all.filter { download -> seasonAssets.any { it.id == download.id } }) }
        }

    /** Answers nothing for an id that has no download. */
    override fun fetchDownloadInfo(id: String, callback: (DownloadInfo) -> Unit) =
        localVideosManager.getDownload(id, { callback(DownloadInfo(it, getDownloadProgress(id, null))) }, { Timber.d("No download %s", id) })

    /** A null id, or an id with no download, gives null at its place. */
    override fun fetchDownloadsByIds(ids: List<String?>, callback: (List<Download?>) -> Unit) =
        localVideosManager.getAllDownloads { all -> callback(ids.map { id -> all.find { it.id == id } }) }

    /**
     * Fetches the asset's streams from the CMS and hands the download HLS URL (else the adaptive
     * one, the stream without hardsubs first) to the library, which starts the download or resumes
     * the one it has. A stream that can't be had fails the download.
     */
    override fun startDownload(asset: PlayableAsset) {
        // scope is a main scope, so the work starts on the main thread, and getStreams suspends
        // while the request runs.
        scope.launch {
            try {
                // The streams response is parsed with the shared Gson into HlsStreams.
                val streams = GsonHolder.getInstance().fromJson(cmsService.getStreams(asset.streamHref), HlsStreams::class.java)
                // Each map gives its "" entry, or else its first value. Example: a download map
                // with a single other key yields that key's stream. An empty download map falls
                // through to the adaptive map, checked the same way.
                val stream = listOf(streams.downloadHlsStreams, streams.hlsStreams).firstNotNullOfOrNull { it[""] ?: it.values.firstOrNull() }
                // A missing stream or URL throws IllegalStateException here, and the catch below
                // handles it.
                localVideosManager.updateVideoUrl(asset.id, checkNotNull(stream?.url) { "No stream to download for ${asset.id}" })
            } catch (error: Exception) {
                // The failure goes out as a new FAILED Download with 0 bytes, through the local
                // videos manager's own notify.
                localVideosManager.notify { onDownloadFailed(Download(asset.id, Download.State.FAILED, 0), error) }
            }
        }
    }

    /** state is a Download.State name: PAUSED pauses, IN_PROGRESS resumes, NEW starts over. */
    override fun updateDownloadState(id: String, state: String) {
        // valueOf throws IllegalArgumentException for a name that is not a State, including one
        // written in a different case such as "paused".
        when (Download.State.valueOf(state)) {
            Download.State.PAUSED -> pauseDownload(id)
            Download.State.IN_PROGRESS -> localVideosManager.resume(id)
            // Starting over fetches the stream URL again through retryDownload.
            Download.State.NEW -> retryDownload(id)
            else -> throw IllegalArgumentException("A download cannot be set to $state")
        }
    }

    /**
     * Each request's asset is added without a container.
     */
    override fun enqueueItems(vararg requests: DownloadRequest) = addDownloads(requests.map { it.asset })

    /** The download goes, and the asset is forgotten. */
    override fun removeAsset(id: String) {
        // The library removal comes first, and then the id is dropped from both maps.
        removeDownload(id)
        assets.remove(id)
        containers.remove(id)
    }

    /**
     * The maps are cleared inside the library's completion callback, so they keep their entries
     * until the library calls back.
     */
    override fun clearDownloads() = localVideosManager.removeAllDownloads {
        assets.clear()
        containers.clear()
    }

    /** The kept assets of series (or movie listing) [seriesId]; of its episodes, those of season [seasonId]. */
    override fun fetchSeasonAssets(seriesId: String, seasonId: String, callback: (List<PlayableAsset>) -> Unit) =
        callback(getDownloadedContent(seriesId)?.second.orEmpty().filter { ((it as? Episode)?.seasonId ?: seasonId) == seasonId })

    /** The container as it was last kept, with its assets. */
    override fun getDownloadedContent(containerId: String) =
        synchronized(assets) { assets.values.filter { containers[it.id]?.id == containerId } }
            .ifEmpty { null }?.let { kept -> containers.getValue(kept.last().id) to kept }

    /** Runs a CMS call; a call that fails is logged and answers an empty list. */
    private fun <T> load(callback: (List<T>) -> Unit, call: suspend () -> List<T>) {
        // On the main scope, the callback is called exactly once, with either the result or an
        // empty list.
        scope.launch {
            callback(
                try {
                    call()
                } catch (error: Exception) {
                    Timber.e(error)
                    emptyList()
                }
            )
        }
    }

    internal companion object {
        /** The manager over the download library, started, with the app's files dir. */
        fun create(context: Context, cmsService: CmsService) = DownloadsManagerImpl(
            PkVideosManager(Clock(System::currentTimeMillis), DownloadManagerProxy(ContentManager(context).apply { start() })),
            cmsService
        )
    }
}
