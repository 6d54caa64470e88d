/*
 * Declares the contract for downloaded videos. Every query answers through a callback rather than
 * a return value, so a caller gets its list, file or download only when the callback runs.
 */
package com.pelmeren.crunchyroll.downloading

import com.kaltura.dtg.DownloadItem
import java.io.File

/** The downloaded videos: queries by state, and the commands that move a download along. */
interface LocalVideosManager {

    fun getAllDownloads(success: (List<Download>) -> Unit)

    /**
     * A missing file comes back as null through success, while getDownload below reports a miss
     * through its own failure callback.
     */
    fun getDownloadedFile(id: String, success: (File?) -> Unit)

    fun getActiveDownloads(success: (List<DownloadItem>) -> Unit)

    /**
     * This is the only query here that takes a failure callback as well as success.
     */
    fun getDownload(id: String, success: (Download) -> Unit, failure: () -> Unit)

    fun getInProgressDownloads(success: (List<Download>) -> Unit)

    fun getFailedDownloads(success: (List<Download>) -> Unit)

    fun getCompletedDownloads(success: (List<Download>) -> Unit)

    fun getPausedDownloads(success: (List<Download>) -> Unit)

    fun removeAllDownloads(callback: () -> Unit)

    fun updateVideoUrl(id: String, url: String)

    fun remove(id: String)

    fun resume(id: String)

    fun pause(id: String)

    fun pauseAll()

    fun removeAll(callback: () -> Unit)

    fun isStarted(): Boolean
}
