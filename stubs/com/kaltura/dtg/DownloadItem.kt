// Stands in for Kaltura's DTG library (com.kaltura.dtg), which no registry serves: one download, made
// by ContentManager.createItem.
package com.kaltura.dtg

class DownloadItem internal constructor(
    private val manager: ContentManager,
    val itemId: String,
    val contentURL: String
) {

    @Volatile
    var state = DownloadState.NEW
        internal set

    @Volatile
    var downloadedSizeBytes = 0L
        internal set

    /** The sizes the server gives for the item's files; known once its tracks are selected. */
    @Volatile
    var estimatedSizeBytes = 0L
        internal set

    /** Downloaded after the content URL; set when a track selection is applied. */
    @Volatile
    internal var selectedTracks = emptyList<Track>()

    fun loadMetadata() = manager.loadMetadata(this)

    fun startDownload() = manager.startDownload(this)

    /** Pauses a download in progress: it stops at its next read. */
    fun pauseDownload() {
        if (state == DownloadState.IN_PROGRESS) state = DownloadState.PAUSED
    }

    interface TrackSelector {
        fun getAvailableTracks(type: TrackType): List<Track>

        /** A null in tracks (no track found) selects nothing. */
        fun setSelectedTracks(type: TrackType, tracks: List<Track?>)

        /** Gives the item the selected tracks, then calls onComplete; fails for a removed item. */
        fun apply(onComplete: (Exception?) -> Unit)
    }

    enum class TrackType { VIDEO, AUDIO }

    /**
     * Unlike DTG's tracks, these carry no language, width, height or codecs, and audio tracks
     * always have bitrate 0.
     */
    class Track(val type: TrackType, val bitrate: Long, val url: String) {
        companion object {
            val bitrateComparator: Comparator<Track> = compareBy { it.bitrate }
        }
    }
}
