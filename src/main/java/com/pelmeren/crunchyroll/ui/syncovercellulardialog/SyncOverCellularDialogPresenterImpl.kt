/*
 * Handles confirmation of sync over cellular using the state, analytics and callback it was built
 * with.
 */
package com.pelmeren.crunchyroll.ui.syncovercellulardialog

import lib.core.app.features.settings.SettingsAnalytics
import lib.app.base.mvp.BasePresenter
import views.BaseView
import shared.main.core.appstate.ApplicationState

class SyncOverCellularDialogPresenterImpl(
    private val applicationState: ApplicationState,
    private val onEnableSyncViaMobileDataAction: () -> Unit,
    private val settingsAnalytics: SettingsAnalytics,
    view: BaseView
) : BasePresenter<BaseView>(view), SyncOverCellularDialogPresenter {

    override fun onPositiveButtonClick() {
        settingsAnalytics.trackSyncOverCellular(true)
        applicationState.setSyncOverCellular(true)
        // Runs last, so the callback sees the setting already enabled.
        onEnableSyncViaMobileDataAction.invoke()
    }
}
