// Stands in for Kaltura's DTG library (com.kaltura.dtg), which no registry serves: what a
// ContentManager tells its listeners.
package com.kaltura.dtg

interface DownloadStateListener {

    /** The download started. */
    fun onDownloadStart(item: DownloadItem)

    /** The metadata was loaded and the tracks selected, or loading failed with error. */
    fun onDownloadMetadata(item: DownloadItem, error: Exception?)

    /** Progress: the bytes downloaded so far. */
    fun onProgressChange(item: DownloadItem, downloadedBytes: Long)

    /** The download failed. */
    fun onDownloadFailure(item: DownloadItem, error: Exception?)

    /** The download completed. */
    fun onDownloadComplete(item: DownloadItem)

    /** The download paused. */
    fun onDownloadPause(item: DownloadItem)

    /** The tracks are known: select them with the selector before this returns. */
    fun onTracksAvailable(item: DownloadItem, trackSelector: DownloadItem.TrackSelector)
}
