/*
 * Offline variant of the toolbar menu button: the dialog path is inherited unchanged, while the
 * full-screen path launches the offline activity instead.
 */
package com.pelmeren.crunchyroll.ui.toolbarmenu

import androidx.fragment.app.FragmentActivity
import com.pelmeren.crunchyroll.ui.toolbarmenu.fullscreen.OfflineFullScreenToolbarMenuActivity

class OfflineToolbarMenuButtonImpl(
    activity: FragmentActivity,
    getMenuFragmentFactory: () -> ToolbarMenuContentFactory
) : ToolbarMenuButtonImpl(activity, getMenuFragmentFactory) {

    override fun openFullScreenMenu() {
        OfflineFullScreenToolbarMenuActivity.start(activity, getMenuFragmentFactory())
    }
}
