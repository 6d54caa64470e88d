/*
 * Declares the contract for managing downloads of playable assets, and every implementation is
 * also a DownloadsSource and an EventDispatcher of DownloadEvent values. Commands such as remove,
 * retry, cancel and pause name a download by its String id. Most queries return their results
 * through callbacks; only getDownloadProgress, getAllDownloadIds and getDownloadedContent return a
 * value directly.
 */
package com.pelmeren.crunchyroll.downloading

import com.pelmeren.crunchyroll.eventdispatcher.EventDispatcher
import com.pelmeren.crunchyroll.model.ContentContainer
import com.pelmeren.crunchyroll.model.PlayableAsset
import requests.DownloadRequest
import downloads.DownloadEvent
import downloads.DownloadInfo
import downloads.DownloadsSource
import downloads.DownloadsListener

interface DownloadsManager : DownloadsSource, EventDispatcher<DownloadEvent> {

    fun registerListener(listener: DownloadsListener)

    /** The asset is kept with its download, and with [container] (the page's, as shown) when given. */
    fun addDownload(asset: PlayableAsset, container: ContentContainer? = null)

    /**
     * Unlike addDownload, this batch form has no container parameter.
     */
    fun addDownloads(assets: List<PlayableAsset>)

    fun removeDownload(id: String)

    fun deleteDownloadsFor(id: String)

    fun retryDownload(id: String)

    fun cancelDownload(id: String)

    fun pauseDownload(id: String)

    fun refreshDownloads()

    /**
     * seasonId may be null, and the progress comes back directly as an Int rather than through a
     * callback.
     */
    fun getDownloadProgress(id: String, seasonId: String?): Int

    fun getAllDownloadIds(): List<String>

    fun fetchAllDownloads(callback: (List<Download>) -> Unit)

    fun stopAll()

    fun clearAll()

    fun checkAvailability(callback: (Boolean) -> Unit)

    fun loadPlayableAssets(seasonId: String, episodeIds: String, callback: (List<PlayableAsset>) -> Unit)

    fun getDownloadedAssets(seriesId: String, seasonId: String, callback: (List<PlayableAsset>) -> Unit)

    fun getDownloadedIds(seriesId: String, seasonId: String, callback: (List<String>) -> Unit)

    /**
     * Success and failure come through separate callbacks, and onError gets no argument describing
     * the failure.
     */
    fun fetchDownload(id: String, onSuccess: (Download) -> Unit, onError: () -> Unit)

    fun fetchDownloadedAssets(seriesId: String, seasonId: String, callback: (List<Download>) -> Unit)

    fun fetchDownloadInfo(id: String, callback: (DownloadInfo) -> Unit)

    /**
     * Both the id list and the result list allow null entries.
     */
    fun fetchDownloadsByIds(ids: List<String?>, callback: (List<Download?>) -> Unit)

    fun startDownload(asset: PlayableAsset)

    fun updateDownloadState(id: String, state: String)

    /**
     * Because the parameter is vararg, it accepts any number of requests, including none.
     */
    fun enqueueItems(vararg requests: DownloadRequest)

    fun removeAsset(id: String)

    fun clearDownloads()

    fun fetchSeasonAssets(seriesId: String, seasonId: String, callback: (List<PlayableAsset>) -> Unit)

    /** The kept container [containerId] and the assets added for download with it, in the order added; null when none was. */
    fun getDownloadedContent(containerId: String): Pair<ContentContainer, List<PlayableAsset>>?
}
