/*
 * create builds a CastButtonFactoryImpl for an activity and its menu, and callers read the cast
 * button's presenter from it.
 */
package com.pelmeren.crunchyroll.presentation.main.cast

import android.app.Activity
import android.view.Menu

/** Makes the presenter of a screen's cast button (the menu's media-route item). */
interface CastButtonFactory {
    val presenter: CastButtonPresenter

    companion object {
        fun create(activity: Activity, menu: Menu): CastButtonFactory = CastButtonFactoryImpl(activity, menu)
    }
}
