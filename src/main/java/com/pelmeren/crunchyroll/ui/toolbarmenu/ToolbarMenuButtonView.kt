/*
 * The two menu presentations the button presenter chooses between on click.
 */
package com.pelmeren.crunchyroll.ui.toolbarmenu

import views.BaseView

interface ToolbarMenuButtonView : BaseView {

    fun openDialogMenu()

    fun openFullScreenMenu()
}
