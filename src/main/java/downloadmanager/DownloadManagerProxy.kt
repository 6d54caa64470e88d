/*
 * Adapts Kaltura's ContentManager to DownloadManager by calling it directly, so every callback
 * runs on the caller's thread before the method returns.
 */
package downloadmanager

import com.kaltura.dtg.ContentManager
import com.kaltura.dtg.DownloadItem
import com.kaltura.dtg.DownloadState
import com.pelmeren.crunchyroll.downloading.kaltura.StreamFormat
import java.io.File

/** The DownloadManager over Kaltura's ContentManager, which reads HLS only. */
class DownloadManagerProxy(val kalturaManager: ContentManager) : DownloadManager {

    override fun loadItems(states: List<DownloadState>, success: (List<DownloadItem>) -> Unit) =
        success(kalturaManager.getDownloads(states))

    override fun getDownloadedFile(id: String, success: (File?) -> Unit) = success(kalturaManager.getLocalFile(id))

    override fun getItem(id: String, success: (DownloadItem?) -> Unit) = success(kalturaManager.findItem(id))

    override fun createItem(id: String, url: String, format: StreamFormat, callback: (DownloadItem?) -> Unit) =
        callback(kalturaManager.createItem(id, url))

    override fun removeItem(id: String) = kalturaManager.removeItem(id)

    override fun removeAllItems(callback: () -> Unit) {
        // Removes the items in every download state by listing all DownloadState values; the
        // callback runs once afterwards, even when there were no items.
        kalturaManager.getDownloads(DownloadState.values().toList()).forEach { kalturaManager.removeItem(it.itemId) }
        callback()
    }

    /**
     * Reflects ContentManager's own started flag.
     */
    override fun isStarted() = kalturaManager.isStarted
}
