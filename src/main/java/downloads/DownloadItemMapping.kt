/*
 * Converts library items to Download; states match by enum name, so an unknown name throws.
 */
package downloads

import com.kaltura.dtg.DownloadItem
import com.pelmeren.crunchyroll.downloading.Download

fun DownloadItem.toDownload(state: Download.State = Download.State.valueOf(this.state.name)) =
    Download(itemId, state, downloadedSizeBytes)

fun DownloadItem.toFailedDownload() = toDownload(Download.State.FAILED)
