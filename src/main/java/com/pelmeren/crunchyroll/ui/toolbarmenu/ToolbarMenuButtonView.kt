package com.pelmeren.crunchyroll.ui.toolbarmenu

import views.BaseView as PresenterContext

/**
 * Both openers are needed: the presenter may call either on any click.
 */
interface ToolbarMenuButtonView : PresenterContext {

    fun openDialogMenu()

    fun openFullScreenMenu()
}
