/*
 * Declares the screen call that opens an asset's actions menu.
 */
package app.core.mobile.feature.watchsession.actions

import com.pelmeren.crunchyroll.model.PlayableAsset

/** A screen that lists an asset's actions in its overflow menu. */
interface ActionsMenuView {
    fun showActions(asset: PlayableAsset)
}
