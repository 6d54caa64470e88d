/*
 * Extends LocalVideosManager with a queue of Download.Entry items that can be listed, refreshed,
 * reordered and removed. The load calls take a nullable video id and report through paired success
 * and error callbacks, each of which gets a nullable String.
 */
package com.pelmeren.crunchyroll.downloading.queueu

import com.pelmeren.crunchyroll.downloading.Download
import com.pelmeren.crunchyroll.downloading.LocalVideosManager

interface LocalVideosManagerQueue : LocalVideosManager {

    fun loadVideoDetails(videoId: String?,onSuccessCallback: (String?) -> Unit, onErrorCallback: (String?) -> Unit)
    fun loadLocalVideo(videoId: String?,onSuccessCallback: (String?) -> Unit, onErrorCallback: (String?) -> Unit)
    fun refreshQueue()
    fun getAllVideos(): List<Download.Entry?>
    fun getLocalVideos(): List<Download.Entry?>
    fun getVideoIds(): List<String?>
    /**
     * Because videoId defaults to null, callers may omit it.
     */
    fun removeVideo(videoId: String? = null)
    fun moveVideo(fromId: String?, toId: String?)
    companion object {
        const val INITIAL_INDEX = 0
    }

}
