/*
 * Declares the button presenter's click handler and a factory binding a view to a tablet-check
 * lambda.
 */
package com.pelmeren.crunchyroll.ui.toolbarmenu

import lib.app.base.mvp.Presenter

interface ToolbarMenuButtonPresenter : Presenter {

    fun onClick()

    companion object {
        fun create(
            view: ToolbarMenuButtonView,
            isDeviceTablet: () -> Boolean
        ): ToolbarMenuButtonPresenter = ToolbarMenuButtonPresenterImpl(view, isDeviceTablet)
    }
}
