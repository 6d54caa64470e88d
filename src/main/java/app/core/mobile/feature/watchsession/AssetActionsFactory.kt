/*
 * Builds an asset's two overflow menu items, download first, each calling its callback with that
 * asset when chosen.
 */
package app.core.mobile.feature.watchsession

import app.core.mobile.feature.menu.overflow.OverflowMenuItem
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.model.PlayableAsset

/** An asset's overflow actions: [primary] (download) and [secondary] (its show page). */
class AssetActionsFactory(private val primary: (PlayableAsset) -> Unit, private val secondary: (PlayableAsset) -> Unit) {
    fun create(asset: PlayableAsset) = listOf(
        OverflowMenuItem(R.string.asset_action_download, { primary(asset) }),
        OverflowMenuItem(R.string.asset_action_show_page, { secondary(asset) })
    )
}
