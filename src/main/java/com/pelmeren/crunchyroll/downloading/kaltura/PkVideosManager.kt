/*
 * Adapts a Kaltura download manager to the app's LocalVideosManager interface, turning
 * DownloadItem objects into Download values and passing the library's state callbacks on to
 * registered DownloadsListeners. Queries go through the DownloadManager's asynchronous loadItems
 * and getItem, so results arrive later through the success lambdas, not as return values. The init
 * block must run before any callbacks arrive, and it requires the given manager to be a
 * DownloadManagerProxy. A download moves from updateVideoUrl, which creates an HLS item, to
 * onDownloadMetadata, which starts it. onTracksAvailable then picks its tracks, and progress
 * events reach listeners at most once per 1000 clock units through EventTimestamps.
 */
package com.pelmeren.crunchyroll.downloading.kaltura

import android.os.AsyncTask

import clock.Clock

import com.pelmeren.crunchyroll.downloading.Download
import com.pelmeren.crunchyroll.downloading.LocalVideosManager
import com.pelmeren.crunchyroll.eventdispatcher.EventDispatcher
import com.kaltura.dtg.DownloadItem
import com.kaltura.dtg.DownloadState
import com.kaltura.dtg.DownloadStateListener

import downloadmanager.DownloadManager
import downloadmanager.DownloadManagerProxy
import downloadmanager.StartItemCallback

import downloads.DownloadsListener
import downloads.toDownload
import downloads.toFailedDownload

import java.io.File
import java.util.concurrent.ConcurrentHashMap

import tasks.TrackSelectionTask

import timber.log.Timber

import tracks.TrackSelectionListener

class PkVideosManager(
    private val clock: Clock,
    private val downloadManager: DownloadManager
) : LocalVideosManager,
    DownloadStateListener,
    EventDispatcher<DownloadsListener> by EventDispatcher.EventDispatcherImpl() {

    /**
     * Only onProgressChange uses this, keyed by the callback name, to remember when progress was
     * last sent to listeners.
     */
    private val eventTimestamps = EventTimestamps()

    /**
     * The cast throws ClassCastException for any other DownloadManager; without this registration
     * none of the on* callbacks below would be called.
     */
    init {
        (downloadManager as DownloadManagerProxy).kalturaManager.addDownloadStateListener(this)
    }

    override fun getAllDownloads(success: (List<Download>) -> Unit) {
        // Passing every DownloadState value makes this an unfiltered query over all stored items.
        downloadManager.loadItems(DownloadState.values().toList()) { downloads ->
            success(downloads.map { it.toDownload() })
        }
    }

    override fun getDownloadedFile(id: String, success: (File?) -> Unit) {
        // A blank id answers null right away without asking the download manager.
        if (id.isBlank()) {
            success(null)
        } else {
            downloadManager.getDownloadedFile(id) { success(it) }
        }
    }

    override fun getActiveDownloads(success: (List<DownloadItem>) -> Unit) {
        // Active means NEW, INFO_LOADED or IN_PROGRESS; raw DownloadItems are returned unconverted
        // so pauseAll can call pauseDownload on them.
        downloadManager.loadItems(
            listOf(DownloadState.IN_PROGRESS, DownloadState.NEW, DownloadState.INFO_LOADED),
            success
        )
    }

    override fun getDownload(id: String, success: (Download) -> Unit, failure: () -> Unit) {
        // A missing item, reported as null, goes to failure instead of success.
        downloadManager.getItem(id) { downloadItem ->
            downloadItem?.let { success(it.toDownload()) } ?: failure.invoke()
        }
    }

    override fun getInProgressDownloads(success: (List<Download>) -> Unit) {
        downloadManager.loadItems(listOf(DownloadState.IN_PROGRESS)) { downloads ->
            success(downloads.map { it.toDownload() })
        }
    }

    override fun getFailedDownloads(success: (List<Download>) -> Unit) {
        loadDownloads(DownloadState.FAILED) { success(it) }
    }

    override fun getCompletedDownloads(success: (List<Download>) -> Unit) {
        loadDownloads(DownloadState.COMPLETED) { success(it) }
    }

    override fun removeAllDownloads(callback: () -> Unit) {
        // Removals are issued one by one and not awaited, so callback runs once every remove call
        // has returned.
        getAllDownloads { downloads ->
            downloads.forEach { remove(it.id) }
            callback()
        }
    }

    override fun updateVideoUrl(id: String, url: String) {
        // With no stored item and a non-empty url a new HLS item is created, and an empty url does
        // nothing; an existing item is started again instead.
        downloadManager.getItem(id) { downloadItem ->
            if (downloadItem == null) {
                if (url.isNotEmpty()) {
                    downloadManager.createItem(id, url, StreamFormat.HLS, CreateItemCallback(this@PkVideosManager, id))
                }
            } else {
                downloadManager.getItem(id, StartItemCallback)
            }
        }
    }

    override fun getPausedDownloads(success: (List<Download>) -> Unit) {
        loadDownloads(DownloadState.PAUSED) { success(it) }
    }

    fun loadDownloads(state: DownloadState, success: (List<Download>) -> Unit) {
        downloadManager.loadItems(listOf(state)) { downloads ->
            success(downloads.map { it.toDownload() })
        }
    }

    override fun remove(id: String) {
        // Swallowing IllegalStateException keeps loops such as removeAllDownloads going when one
        // removal is rejected.
        try {
            downloadManager.removeItem(id)
        } catch (ex: IllegalStateException) {
            // Ignored
        }
    }

    override fun resume(id: String) {
        downloadManager.getItem(id, StartItemCallback)
    }

    override fun pause(id: String) {
        downloadManager.getItem(id) { downloadItem ->
            downloadItem?.pauseDownload()
            // This logs even when no item was found and nothing was paused.
            Timber.d("PAUSED %s", id)
        }
    }

    override fun pauseAll() {
        getActiveDownloads { list ->
            list.forEach { it.pauseDownload() }
        }
    }

    override fun removeAll(callback: () -> Unit) {
        downloadManager.removeAllItems(callback)
    }

    override fun isStarted() = downloadManager.isStarted()

    override fun onDownloadMetadata(downloadItem: DownloadItem, error: Exception?) {
        // On success, listeners hear about the loaded info before the item is started; on error
        // the item is removed first and then reported through toFailedDownload.
        when (error) {
            null -> {
                notify { onDownloadInfoLoaded(downloadItem.toDownload()) }
                downloadManager.getItem(downloadItem.itemId, StartItemCallback)
            }
            else -> {
                remove(downloadItem.itemId)
                notify { onDownloadFailed(downloadItem.toFailedDownload(), error) }
                Timber.e(error)
            }
        }
    }

    override fun onDownloadComplete(downloadItem: DownloadItem) {
        notify { onDownloadComplete(downloadItem.toDownload(Download.State.COMPLETED)) }
    }

    override fun onDownloadPause(downloadItem: DownloadItem) {
        notify { onDownloadsPaused(listOf(downloadItem.toDownload())) }
    }

    override fun onDownloadStart(downloadItem: DownloadItem) {
        notify { onDownloadStarted(downloadItem.toDownload()) }
    }

    override fun onDownloadFailure(downloadItem: DownloadItem, error: Exception?) {
        // Example: a message like "Response code for X is 403" gives "403" after the first " is ",
        // which parses to 403. Any non-integer tail, a missing message or a null error yields
        // false.
        val contains403Error = error?.message?.let {
            it.contains("Response code for")
                && it.substringAfter(" is ").toIntOrNull() == 403
        } ?: false

        if (contains403Error) {
            remove(downloadItem.itemId)
            notify { onDownloadFailed(downloadItem.toFailedDownload(), error) }
        } else {
            notify { onDownloadFailed(downloadItem.toDownload(), error) }
        }
        Timber.e(error)
    }

    override fun onTracksAvailable(downloadItem: DownloadItem, trackSelector: DownloadItem.TrackSelector) {
        // Every audio track is kept.
        with(trackSelector) {
            // Only the video track with the highest bitrate is downloaded
            setSelectedTracks(
                DownloadItem.TrackType.VIDEO,
                listOf(getAvailableTracks(DownloadItem.TrackType.VIDEO).maxWithOrNull(DownloadItem.Track.bitrateComparator))
            )
            val audioTracks = getAvailableTracks(DownloadItem.TrackType.AUDIO)
            setSelectedTracks(DownloadItem.TrackType.AUDIO, audioTracks)
            // The chosen tracks are applied on a background thread through AsyncTask.execute, and
            // the listener receives this manager and the item.
            val selectionListener = TrackSelectionListener(this@PkVideosManager, downloadItem)
            AsyncTask.execute(TrackSelectionTask(this, selectionListener))
        }
    }

    override fun onProgressChange(downloadItem: DownloadItem, downloadedBytes: Long) {
        // The first event always passes; later ones need 1000 clock units since the last
        // notification. Example: last at 5000, an event at 5600 is dropped, one at 6000 is sent.
        if (!eventTimestamps.has("onProgressChange") ||
            clock.now() - eventTimestamps.get("onProgressChange") >= 1000
        ) {
            notify { onProgressChanged(downloadItem.toDownload()) }
            // The timestamp is set only when a notification went out, so dropped events never push
            // the window forward.
            eventTimestamps.set("onProgressChange")
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    inner class EventTimestamps {

        /**
         * ConcurrentHashMap lets several threads read and write entries without extra locking.
         */
        private val timestamps = ConcurrentHashMap<String, Long>()

        fun has(key: String) = timestamps.containsKey(key)

        /**
         * An absent key reads as 0.
         */
        fun get(key: String) = timestamps[key] ?: 0L

        fun set(key: String) {
            timestamps[key] = clock.now()
        }
    }
}
