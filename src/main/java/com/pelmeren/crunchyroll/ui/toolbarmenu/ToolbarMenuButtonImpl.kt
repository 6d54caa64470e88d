package com.pelmeren.crunchyroll.ui.toolbarmenu

import androidx.fragment.app.FragmentActivity
import com.pelmeren.crunchyroll.ui.toolbarmenu.dialog.ToolbarMenuDialog
import com.pelmeren.crunchyroll.ui.toolbarmenu.fullscreen.FullScreenToolbarMenuActivity
import com.pelmeren.device.getDeviceInfo

/**
 * Opening a menu is left to the presenter; subclasses override openFullScreenMenu to change the
 * target activity.
 */
open class ToolbarMenuButtonImpl(
    val activity: FragmentActivity,
    val getMenuFragmentFactory: () -> ToolbarMenuContentFactory
) : ToolbarMenuButtonView, ToolbarMenuButton {

    /**
     * The presenter calls this lambda on every click, so the device type is read fresh each
     * time, not fixed at construction.
     */
    private val presenter = ToolbarMenuButtonPresenter.create(this) {
        getDeviceInfo(activity).isTablet
    }

    override fun onClick() {
        presenter.onClick()
    }

    override fun openDialogMenu() {
        // Dialog is shown through the activity's fragment manager, so it follows that activity's
        // lifecycle.
        ToolbarMenuDialog.show(activity.supportFragmentManager, getMenuFragmentFactory())
    }

    override fun openFullScreenMenu() {
        FullScreenToolbarMenuActivity.start(activity, getMenuFragmentFactory())
    }
}
