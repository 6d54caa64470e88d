/*
 * Declares the full-screen menu presenter's back-press handling and a factory that binds it to its
 * view.
 */
package com.pelmeren.crunchyroll.ui.toolbarmenu.fullscreen

import lib.app.base.mvp.Presenter

interface FullScreenToolbarMenuPresenter : Presenter {

    fun onBackPressed()

    companion object {
        fun create(view: FullScreenToolbarMenuView): FullScreenToolbarMenuPresenter =
            FullScreenToolbarMenuPresenterImpl(view)
    }
}
