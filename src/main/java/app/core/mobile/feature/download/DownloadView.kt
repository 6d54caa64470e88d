/*
 * Defines the view side of the download presenters: the button's visibility and state, starting a
 * download, and the cellular prompt.
 */
package app.core.mobile.feature.download

import com.pelmeren.crunchyroll.model.PlayableAsset
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButtonState

/** A screen with the current asset's download button. */
interface DownloadView {
    fun setDownloadButtonState(state: DownloadButtonState)

    fun showDownloadButton()

    fun hideDownloadButton()

    fun downloadAsset(asset: PlayableAsset)

    /** Asks to sync over cellular; onSync runs once the user turns it on. */
    fun showSyncOverCellularDialog(onSync: () -> Unit)
}
