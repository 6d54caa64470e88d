/*
 * Lets other parts of the player skip ahead or report the asset now playing.
 */
package shared.main.core.ui.content.upnext

import com.pelmeren.crunchyroll.model.PlayableAsset

/** The up-next part of the player, as other views drive it. */
interface UpNextComponent {
    fun skipToNext()

    /** The watch page now plays [asset], from [playheadMs]. */
    fun setAsset(asset: PlayableAsset, playheadMs: Long)
}
