/*
 * Connects the cast button presenter to this activity and menu. Every read of presenter builds a
 * new presenter, view and media router and looks up the media route item again, so the menu must
 * already contain that item.
 */
package com.pelmeren.crunchyroll.presentation.main.cast

import android.app.Activity
import android.view.Menu
import android.view.MenuItem
import app.client.common.cast.CastConstants
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.cast.context.CastContextProxy

class CastButtonFactoryImpl(
    val activity: Activity,
    val menu: Menu
) : CastButtonFactory {

    override val presenter: CastButtonPresenter
        get() = CastButtonPresenter.create(
            CastButtonView.create(activity, castButton),
            CastContextProxy.get(),
            CastButtonMediaRouter.create(activity, menu),
            CastConstants.INITIAL_CAST_STATE
        )

    private val castButton: MenuItem
        get() = menu.findItem(R.id.menu_item_media_route)
}
