/*
 * Drives the full-screen menu through its view: on creation it adds the menu fragment only if none
 * is shown, and back navigates inside the menu before closing.
 */
package com.pelmeren.crunchyroll.ui.toolbarmenu.fullscreen

import lib.app.base.mvp.BasePresenter

class FullScreenToolbarMenuPresenterImpl(
    view: FullScreenToolbarMenuView
) : BasePresenter<FullScreenToolbarMenuView>(view), FullScreenToolbarMenuPresenter {

    override fun onCreate() {
        if (!view.isMenuScreenDisplayed) {
            view.displayContent()
        }
    }

    override fun onBackPressed() {
        if (view.hasSubFragments) {
            view.goBack()
        } else {
            view.closeScreen()
        }
    }
}
