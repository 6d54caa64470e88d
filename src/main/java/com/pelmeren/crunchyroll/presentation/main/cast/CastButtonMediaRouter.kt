/*
 * Sets up the cast media route button in a menu, and create returns the implementation bound to a
 * context and menu.
 */
package com.pelmeren.crunchyroll.presentation.main.cast

import android.content.Context
import android.view.Menu

interface CastButtonMediaRouter {

    fun setUpMediaRouteButton()

    companion object {
        fun create(context: Context, menu: Menu): CastButtonMediaRouter =
            CastButtonMediaRouterImpl(context, menu)
    }
}
