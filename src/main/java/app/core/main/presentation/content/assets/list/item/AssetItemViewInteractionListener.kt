/*
 * Defines the callbacks an assets list uses to report taps on an item and on its download button.
 */
package app.core.main.presentation.content.assets.list.item

import android.view.View
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButtonState

/** Hears the clicks on the items of the assets list: on an item, and on its download button. */
interface AssetItemViewInteractionListener {
    fun onAssetClick(item: AssetListItem)
    /**
     * downloadButton is the tapped view, passed along with the state it showed.
     */
    fun onDownloadClick(item: AssetListItem, state: DownloadButtonState, downloadButton: View)
}
