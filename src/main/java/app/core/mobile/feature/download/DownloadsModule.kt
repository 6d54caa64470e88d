/*
 * Builds the watch page's two download presenters once, sharing one view and one downloads
 * manager.
 */
package app.core.mobile.feature.download

import androidx.lifecycle.LiveData
import com.pelmeren.crunchyroll.downloading.DownloadsManager
import com.pelmeren.crunchyroll.model.ContentContainer
import com.pelmeren.crunchyroll.model.PlayableAsset
import lib.core.common.network.NetworkUtil

/** The watch page's download presenters, over the app's downloads manager. */
class DownloadsModule(
    view: DownloadView,
    asset: LiveData<PlayableAsset>,
    downloadsManager: DownloadsManager,
    networkUtil: NetworkUtil,
    syncOverCellular: () -> Boolean,
    container: () -> ContentContainer?
) {
    /**
     * Follows the current asset's download to set the button's state and visibility.
     */
    val downloadsPresenter: DownloadPresenter = DownloadPresenterImpl(view, asset, downloadsManager)

    /**
     * Handles button clicks; its two lambdas are read only when a click happens.
     */
    val downloadButtonPresenter = DownloadButtonPresenter(view, downloadsManager, networkUtil, syncOverCellular, container)
}
