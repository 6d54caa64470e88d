/*
 * Handles the result of creating a download item for id. A created item goes on to load its
 * metadata, while a missing item is reported to the manager's listeners as a failed download.
 */
package com.pelmeren.crunchyroll.downloading.kaltura

import com.kaltura.dtg.DownloadItem
import com.pelmeren.crunchyroll.downloading.Download

/** Loads the new item's metadata; with no item (the id was taken meanwhile) reports a failure. */
class CreateItemCallback(
    private val manager: PkVideosManager,
    private val id: String
) : (DownloadItem?) -> Unit {

    override fun invoke(downloadItem: DownloadItem?) {
        if (downloadItem == null) {
            val error = IllegalStateException("No download item was created for $id")
            // The failed Download is built from id alone, since there is no item to read anything
            // from.
            manager.notify { onDownloadFailed(Download(id, Download.State.FAILED, 0), error) }
        } else {
            downloadItem.loadMetadata()
        }
    }
}
