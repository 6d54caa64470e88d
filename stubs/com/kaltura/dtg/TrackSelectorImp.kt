// Stands in for Kaltura's DTG library (com.kaltura.dtg), which no registry serves: the selector of an
// item's tracks.
package com.kaltura.dtg

import com.kaltura.dtg.DownloadItem.Track
import com.kaltura.dtg.DownloadItem.TrackType

class TrackSelectorImp internal constructor(
    private val manager: ContentManager,
    private val item: DownloadItem,
    private val tracks: List<Track>
) : DownloadItem.TrackSelector {

    private val selected = mutableMapOf<TrackType, List<Track>>()

    override fun getAvailableTracks(type: TrackType) = tracks.filter { it.type == type }

    override fun setSelectedTracks(type: TrackType, tracks: List<Track?>) {
        selected[type] = tracks.filterNotNull()
    }

    override fun apply(onComplete: (Exception?) -> Unit) {
        if (manager.findItem(item.itemId) !== item) {
            onComplete(IllegalStateException("Item ${item.itemId} was removed"))
        } else {
            commit()
            onComplete(null)
        }
    }

    internal fun commit() {
        item.selectedTracks = selected.values.flatten()
    }
}
