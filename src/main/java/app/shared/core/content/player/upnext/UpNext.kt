/*
 * Wraps an offered asset with its watched playhead, so one object serves as both the playhead
 * provider and the duration provider.
 */
package app.shared.core.content.player.upnext

import com.pelmeren.crunchyroll.model.DurationProvider
import com.pelmeren.crunchyroll.model.PlayableAsset
import com.pelmeren.crunchyroll.model.PlayheadTimeProvider

/**
 * The asset the idle player offers to play: how far the user has watched it ([playheadMs]), and
 * whether it is the one after the asset just played ([isNextAsset]).
 */
data class UpNext(
    val asset: PlayableAsset,
    override val playheadMs: Long,
    val isNextAsset: Boolean
) : PlayheadTimeProvider, DurationProvider {
    /**
     * Read from the asset on every access rather than stored here.
     */
    override val durationMs: Long
        get() = asset.durationMs
}
