/*
 * Asks the user to confirm syncing over mobile data. Each show call first builds a fresh presenter
 * around the given callback, then opens a Material alert dialog. Its positive button forwards to
 * that presenter, and the negative button has no listener beyond closing. The dialog passes itself
 * as the presenter's view.
 */
package com.pelmeren.crunchyroll.ui.syncovercellulardialog

import android.content.Context
import lib.core.app.features.settings.SettingsAnalytics
import lib.core.app.features.settings.SettingsAnalyticsImpl
import views.BaseView
import shared.main.core.appstate.ApplicationState
import com.pelmeren.analytics.Analytics
import com.elbenia.crunchyroie.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class SyncOverCellularDialog @JvmOverloads constructor(
    private val context: Context,
    private val applicationState: ApplicationState,
    private val settingsAnalytics: SettingsAnalytics = SettingsAnalyticsImpl(
        Analytics
    )
) : BaseView {
    /**
     * Only the click handler reads it, after show has assigned it.
     */
    private lateinit var presenter: SyncOverCellularDialogPresenter

    fun show(onEnabledSyncOverCellularAction: () -> Unit) {
        // Rebuilt on every call, so the positive button always runs the callback from the latest
        // show.
        presenter = SyncOverCellularDialogPresenter.create(
            applicationState,
            onEnabledSyncOverCellularAction,
            settingsAnalytics,
            this
        )
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.sync_over_cellular_dialog_title)
            .setMessage(R.string.sync_over_cellular_dialog_message)
            .setNegativeButton(R.string.sync_over_cellular_dialog_negative_button, null)
            .setPositiveButton(
                R.string.sync_over_cellular_dialog_positive_button
            ) { _, _ ->
                presenter.onPositiveButtonClick()
            }
            .show()
    }
}
