/*
 * Turns the watch page's launch extras into one Resolved target. A full asset takes precedence
 * over raw input. With an asset, the container comes from the asset's parent, and the playhead is
 * dropped when the asset is marked completed. Raw input passes its ids and the playhead through
 * unchanged.
 */
package app.core.mobile.feature.watchpage

import app.core.mobile.feature.watchsession.WatchPageSessionOrigin
import base.app.content.resource.ContentResourceType
import com.pelmeren.crunchyroll.model.PlayableAsset
import java.io.Serializable

/**
 * What the callers of the watch page name when they have no asset at hand: the series or movie
 * listing ([containerId], of [resourceType]) and, optionally, which of its assets to play (the
 * first one when null).
 */
data class WatchPageRawInput(
    val containerId: String,
    val resourceType: ContentResourceType,
    val assetId: String? = null
) : Serializable

/** The watch page's intent extras, as given. */
class WatchPageInput(
    val asset: PlayableAsset?,
    val rawInput: WatchPageRawInput?,
    val playhead: Long?,
    val isCompleted: Boolean?,
    val sessionOrigin: WatchPageSessionOrigin?
) {
    /** What the page is to show: the container, its type and the asset to play (null: the first). */
    class Resolved(
        @JvmField val contentId: String,
        val resourceType: ContentResourceType,
        val assetId: String?,
        val playhead: Long?
    )

    /** The content to show; throws IllegalArgumentException when the extras name none. */
    fun resolve(): Resolved = when {
        /**
         * Example: an asset with isCompleted = true and playhead 1200 resolves with playhead null.
         * With isCompleted null or false, the 1200 is kept.
         */
        asset != null -> Resolved(asset.parentId, asset.parentType, asset.id, playhead.takeUnless { isCompleted == true })
        /**
         * Raw input keeps the playhead even when isCompleted is true; only an asset's completion
         * clears it.
         */
        rawInput != null -> Resolved(rawInput.containerId, rawInput.resourceType, rawInput.assetId, playhead)
        else -> throw IllegalArgumentException("The watch page needs a playable_asset or a watch_page_raw_input")
    }
}
