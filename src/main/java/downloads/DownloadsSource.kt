package downloads

import com.pelmeren.crunchyroll.downloading.Download

/** Where the app reads its downloads from. */
interface DownloadsSource

/**
 * The type of the listeners a downloads manager tells of its events: the download library's events,
 * told on the main thread.
 */
interface DownloadEvent : DownloadsListener

/** What a downloads manager reports about one download: the download and its percent done. */
data class DownloadInfo(val download: Download, val progress: Int)
