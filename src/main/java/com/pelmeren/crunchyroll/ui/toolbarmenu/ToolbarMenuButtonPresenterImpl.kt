/*
 * Routes each button click by re-evaluating the tablet check: true opens the dialog menu, false
 * the full-screen menu.
 */
package com.pelmeren.crunchyroll.ui.toolbarmenu

import lib.app.base.mvp.BasePresenter

class ToolbarMenuButtonPresenterImpl(
    view: ToolbarMenuButtonView,
    val isDeviceTablet: () -> Boolean
) : BasePresenter<ToolbarMenuButtonView>(view), ToolbarMenuButtonPresenter {

    override fun onClick() {
        if (isDeviceTablet()) {
            view.openDialogMenu()
        } else {
            view.openFullScreenMenu()
        }
    }
}
