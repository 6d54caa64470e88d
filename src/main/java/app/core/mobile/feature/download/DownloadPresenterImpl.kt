/*
 * Keeps the download button in step with the current asset. On each asset change the observer
 * checks availability and fetches that asset's download. The manager's events then update the
 * state, and show drops any download whose id isn't the current asset's. onCreate and onDestroy
 * register and remove both the manager listener and the observer.
 */
package app.core.mobile.feature.download

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.pelmeren.crunchyroll.downloading.Download
import com.pelmeren.crunchyroll.downloading.DownloadsManager
import com.pelmeren.crunchyroll.model.PlayableAsset
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButtonState
import downloads.DownloadEvent

/**
 * Follows the download of the current asset through the downloads manager's events: the button
 * shows while downloads are available, in the state of the asset's download.
 */
class DownloadPresenterImpl(
    private val view: DownloadView,
    private val asset: LiveData<PlayableAsset>,
    private val downloadsManager: DownloadsManager
) : DownloadPresenter, DownloadEvent {

    /**
     * Runs for every asset the LiveData emits, including its current value once observing starts.
     */
    private val assetObserver = Observer<PlayableAsset> { asset ->
        downloadsManager.checkAvailability { available ->
            if (available) view.showDownloadButton() else view.hideDownloadButton()
        }
        // The second callback sets NotStarted directly; the first goes through show and its id
        // check.
        downloadsManager.fetchDownload(asset.id, ::show) { view.setDownloadButtonState(DownloadButtonState.NotStarted) }
    }

    override fun onCreate() {
        downloadsManager.addEventListener(this)
        // observeForever ignores lifecycles, so the observer stays until onDestroy removes it.
        asset.observeForever(assetObserver)
    }

    override fun onDestroy() {
        asset.removeObserver(assetObserver)
        downloadsManager.removeEventListener(this)
    }

    /** Shows the state of the download if it is the current asset's. */
    private fun show(download: Download, state: DownloadButtonState = stateOf(download)) {
        // This check ignores events for other assets, as well as a fetch that finishes after the
        // asset changed.
        if (download.id == asset.value?.id) view.setDownloadButtonState(state)
    }

    private fun stateOf(download: Download) = when (download.state) {
        // New, info-loaded and running downloads all show as in progress, with the manager's
        // current progress.
        Download.State.NEW, Download.State.INFO_LOADED, Download.State.IN_PROGRESS ->
            DownloadButtonState.InProgress(downloadsManager.getDownloadProgress(download.id, null))
        Download.State.PAUSED -> DownloadButtonState.Paused
        Download.State.COMPLETED -> DownloadButtonState.Finished
        Download.State.FAILED -> DownloadButtonState.Failed
    }

    override fun onDownloadInfoLoaded(download: Download) = show(download)

    override fun onDownloadStarted(download: Download) = show(download)

    override fun onProgressChanged(download: Download) = show(download)

    /**
     * A pause event can carry several downloads; only the current asset's gets past show.
     */
    override fun onDownloadsPaused(downloads: List<Download>) = downloads.forEach { show(it) }

    override fun onDownloadComplete(download: Download) = show(download)

    /** A failure shows Failed whatever state the library left the item in. */
    override fun onDownloadFailed(download: Download, error: Exception?) = show(download, DownloadButtonState.Failed)
}
