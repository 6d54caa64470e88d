// Stands in for Kaltura's DTG library (com.kaltura.dtg), which no registry serves: the selector of an
// item's tracks (r_2 in the app's shrunk copy; a = available tracks, b = select tracks).
package com.kaltura.dtg

import com.kaltura.dtg.DownloadItem.Track
import com.kaltura.dtg.DownloadItem.TrackType

@Suppress("ClassName")
class r_2 internal constructor(
    private val manager: ContentManager,
    private val item: DownloadItem,
    private val tracks: List<Track>
) : DownloadItem.TrackSelector {

    private val selected = mutableMapOf<TrackType, List<Track>>()

    fun a(type: TrackType) = tracks.filter { it.type == type }

    /** A null in tracks (no track found) selects nothing. */
    fun b(type: TrackType, tracks: List<Track?>) {
        selected[type] = tracks.filterNotNull()
    }

    /** Gives the item the selected tracks, then calls onComplete; fails for a removed item. */
    fun apply(onComplete: (Exception?) -> Unit) {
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
