/*
 * Each method hands its result to a callback instead of returning it, so an implementation may
 * answer at once or later, and results may be null.
 */
package downloadmanager

import com.kaltura.dtg.DownloadItem
import com.kaltura.dtg.DownloadState
import com.pelmeren.crunchyroll.downloading.kaltura.StreamFormat
import java.io.File

/** The download library as the app sees it: items by id or state, answered through callbacks. */
interface DownloadManager {

    fun loadItems(states: List<DownloadState>, success: (List<DownloadItem>) -> Unit)

    fun getDownloadedFile(id: String, success: (File?) -> Unit)

    fun getItem(id: String, success: (DownloadItem?) -> Unit)

    fun createItem(id: String, url: String, format: StreamFormat, callback: (DownloadItem?) -> Unit)

    /** Throws IllegalStateException while the library is not started. */
    fun removeItem(id: String)

    fun removeAllItems(callback: () -> Unit)

    /**
     * Callers can check this before removeItem to avoid its exception.
     */
    fun isStarted(): Boolean
}
