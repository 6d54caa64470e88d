// Stands in for Kaltura's DTG library (com.kaltura.dtg), which no registry serves: what a
// ContentManager tells its listeners, under the member names of the app's shrunk copy.
package com.kaltura.dtg

interface DownloadStateListener {

    /** The download started. */
    fun c(item: DownloadItem)

    /** The metadata was loaded and the tracks selected, or loading failed with error. */
    fun d(item: DownloadItem, error: Exception?)

    /** Progress: the bytes downloaded so far. */
    fun e(item: DownloadItem, downloadedBytes: Long)

    /** The download failed. */
    fun f(item: DownloadItem, error: Exception?)

    /** The download completed. */
    fun g(item: DownloadItem)

    /** The download paused. */
    fun h(item: DownloadItem)

    /** The tracks are known: select them with the selector before this returns. */
    fun i(item: DownloadItem, trackSelector: DownloadItem.TrackSelector)
}
