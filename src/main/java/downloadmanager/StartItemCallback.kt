/*
 * A shared, stateless callback for item lookups; a null result leaves every download untouched.
 */
package downloadmanager

import com.kaltura.dtg.DownloadItem

/** Starts (or resumes) the download of the item found, if any. */
object StartItemCallback : (DownloadItem?) -> Unit {
    override fun invoke(downloadItem: DownloadItem?) {
        downloadItem?.startDownload()
    }
}
