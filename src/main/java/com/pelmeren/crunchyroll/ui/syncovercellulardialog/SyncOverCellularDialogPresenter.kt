/*
 * Defines the dialog's presenter contract and a factory that returns the implementation as this
 * interface.
 */
package com.pelmeren.crunchyroll.ui.syncovercellulardialog

import lib.core.app.features.settings.SettingsAnalytics
import lib.app.base.mvp.Presenter
import views.BaseView
import shared.main.core.appstate.ApplicationState

interface SyncOverCellularDialogPresenter : Presenter {
    companion object {
        fun create(
            applicationState: ApplicationState,
            onEnableSyncViaMobileDataAction: () -> Unit,
            settingsAnalytics: SettingsAnalytics,
            view: BaseView
        ): SyncOverCellularDialogPresenter =
            SyncOverCellularDialogPresenterImpl(
                applicationState,
                onEnableSyncViaMobileDataAction,
                settingsAnalytics,
                view
            )
    }

    /**
     * Called when the user confirms. The implementation tracks analytics, stores the setting, then
     * runs the callback given to create.
     */
    fun onPositiveButtonClick()
}
