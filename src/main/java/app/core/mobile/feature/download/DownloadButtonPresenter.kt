/*
 * Turns a download button click into a downloads manager call chosen by the button's state.
 * Starting, retrying and resuming go through a check that defers them behind the cellular dialog
 * when needed.
 */
package app.core.mobile.feature.download

import android.view.View
import com.pelmeren.crunchyroll.downloading.DownloadsManager
import com.pelmeren.crunchyroll.model.ContentContainer
import com.pelmeren.crunchyroll.model.PlayableAsset
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButtonState
import lib.app.base.mvp.Presenter
import lib.core.common.network.NetworkUtil

/**
 * What a click on an asset's download button does in each state: start, pause, resume or retry
 * the download (nothing once finished). Over a metered network with sync over cellular off, the
 * view asks the user first, and the download starts once they turn it on. A new download keeps
 * the page's container with the asset.
 */
class DownloadButtonPresenter(
    private val view: DownloadView,
    private val downloadsManager: DownloadsManager,
    private val networkUtil: NetworkUtil,
    private val syncOverCellular: () -> Boolean,
    private val container: () -> ContentContainer?
) : Presenter {

    /** buttonView is the clicked button; the state is what it shows. */
    fun onDownloadButtonClick(asset: PlayableAsset, state: DownloadButtonState, buttonView: View) {
        // Pausing runs at once; only the other three actions go through whenSyncAllowed.
        when (state) {
            // container is read at click time, not when the presenter is built.
            DownloadButtonState.NotStarted -> whenSyncAllowed { downloadsManager.addDownload(asset, container()) }
            DownloadButtonState.Failed -> whenSyncAllowed { downloadsManager.retryDownload(asset.id) }
            DownloadButtonState.Paused -> whenSyncAllowed { downloadsManager.startDownload(asset) }
            is DownloadButtonState.InProgress -> downloadsManager.pauseDownload(asset.id)
            // A finished download is played from the offline page.
            DownloadButtonState.Finished -> Unit
        }
    }

    private fun whenSyncAllowed(sync: () -> Unit) {
        // For example, on a metered network with the setting off, the action goes to the dialog
        // and runs only from there. On an unmetered network, or with the setting on, it runs
        // immediately.
        if (networkUtil.isMetered() && !syncOverCellular()) view.showSyncOverCellularDialog(sync) else sync()
    }
}
