/*
 * Lets the presenter query the menu fragment's state and add, navigate or close it.
 */
package com.pelmeren.crunchyroll.ui.toolbarmenu.fullscreen

import views.BaseView

interface FullScreenToolbarMenuView : BaseView {

    fun displayContent()

    val hasSubFragments: Boolean

    fun goBack()

    fun closeScreen()

    val isMenuScreenDisplayed: Boolean
}
