/*
 * Declares the toolbar menu button contract and two factory functions that pick its
 * implementation: the online one opens the standard full-screen menu activity, the offline one the
 * offline subclass.
 */
package com.pelmeren.crunchyroll.ui.toolbarmenu

import androidx.fragment.app.FragmentActivity
import views.BaseView

interface ToolbarMenuButton : BaseView {
    fun onClick()

    companion object {
        fun createForOnline(
            activity: FragmentActivity, getMenuFragmentFactory: () -> ToolbarMenuContentFactory
        ): ToolbarMenuButton = ToolbarMenuButtonImpl(activity, getMenuFragmentFactory)

        fun createForOffline(
            activity: FragmentActivity,
            getMenuFragmentFactory: () -> ToolbarMenuContentFactory
        ): ToolbarMenuButton = OfflineToolbarMenuButtonImpl(activity, getMenuFragmentFactory)
    }
}
