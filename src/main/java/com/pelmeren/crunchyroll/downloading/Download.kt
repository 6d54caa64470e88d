/*
 * A download's id, state and byte count. updateDownloadState parses State names with valueOf.
 */
package com.pelmeren.crunchyroll.downloading

/** The app's record of one download. */
data class Download(val id: String, val state: State, val downloadedBytes: Long) {

    enum class State { NEW, INFO_LOADED, IN_PROGRESS, PAUSED, COMPLETED, FAILED }

    /** An element of the local videos queue; its members come with the queue's implementation. */
    class Entry
}
