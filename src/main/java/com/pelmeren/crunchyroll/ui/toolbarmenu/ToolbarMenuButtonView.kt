package com.pelmeren.crunchyroll.ui.toolbarmenu

import lib.app.base.mvp.PresenterContext

/**
 * Both openers are needed: the presenter may call either on any click.
 */
interface ToolbarMenuButtonView : PresenterContext {

    fun openDialogMenu()

    fun openFullScreenMenu()
}
