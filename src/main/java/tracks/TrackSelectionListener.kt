/*
 * Acts as the callback of a track selection: a null error means success and does nothing, and any
 * exception goes to PkVideosManager.onDownloadFailure with the item.
 */
package tracks

import com.kaltura.dtg.DownloadItem
import com.pelmeren.crunchyroll.downloading.kaltura.PkVideosManager

/** Reports a track selection that could not be applied as a failure of the item's download. */
class TrackSelectionListener(
    private val manager: PkVideosManager,
    private val downloadItem: DownloadItem
) : (Exception?) -> Unit {

    override fun invoke(error: Exception?) {
        error?.let { manager.onDownloadFailure(downloadItem, it) }
    }
}
