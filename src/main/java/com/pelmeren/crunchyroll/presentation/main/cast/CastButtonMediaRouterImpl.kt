/*
 * Hands the menu's media route item to the Cast framework's own button setup. The name is fully
 * qualified because this package declares its own CastButtonFactory.
 */
package com.pelmeren.crunchyroll.presentation.main.cast

import android.content.Context
import android.view.Menu
import com.elbenia.crunchyroie.R

internal class CastButtonMediaRouterImpl(
    val context: Context,
    val menu: Menu
) : CastButtonMediaRouter {

    override fun setUpMediaRouteButton() {
        com.google.android.gms.cast.framework.CastButtonFactory.setUpMediaRouteButton(context, menu, R.id.menu_item_media_route)
    }
}
