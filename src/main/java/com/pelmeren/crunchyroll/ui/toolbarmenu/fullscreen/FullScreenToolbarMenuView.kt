package com.pelmeren.crunchyroll.ui.toolbarmenu.fullscreen

import views.BaseView as PresenterContext

interface FullScreenToolbarMenuView : PresenterContext {

    fun displayContent()

    /**
     * Must be false when isMenuScreenDisplayed is false.
     */
    val hasSubFragments: Boolean

    fun goBack()

    fun closeScreen()

    /**
     * True when a fragment is in the content container.
     */
    val isMenuScreenDisplayed: Boolean
}
