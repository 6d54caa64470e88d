/*
 * Callbacks for each stage of a download, plus one pause call covering several downloads at once;
 * a failure may carry no exception.
 */
package downloads

import com.pelmeren.crunchyroll.downloading.Download

/** Hears how downloads go. */
interface DownloadsListener {

    fun onDownloadInfoLoaded(download: Download)

    fun onDownloadStarted(download: Download)

    fun onProgressChanged(download: Download)

    fun onDownloadsPaused(downloads: List<Download>)

    fun onDownloadComplete(download: Download)

    fun onDownloadFailed(download: Download, error: Exception?)
}
