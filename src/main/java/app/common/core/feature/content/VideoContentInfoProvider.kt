package app.common.core.feature.content

import com.pelmeren.crunchyroll.model.PlayableAsset

/** What the player is showing, for the analytics of its controls. */
interface VideoContentInfoProvider {
    /** The asset being played; null until one is loaded. */
    val asset: PlayableAsset?

    /** True when the asset plays from a download rather than from a stream. */
    val isOffline: Boolean
}
