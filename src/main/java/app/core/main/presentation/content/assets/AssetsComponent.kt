/*
 * Defines a view that shows assets: a caller pushes the models and registers the two click
 * callbacks, which the view relays from its items.
 */
package app.core.main.presentation.content.assets

import android.view.View
import app.core.main.presentation.content.assets.list.item.AssetListItem
import app.core.main.presentation.content.assets.list.item.AssetModel
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButtonState

/** A list of assets: the items it shows and who hears the clicks on them. */
interface AssetsComponent {
    /**
     * Replaces the whole list shown.
     */
    fun setItems(items: List<AssetModel>)
    fun setOnAssetClickListener(listener: (AssetListItem) -> Unit)
    /**
     * Receives the clicked item, the button's state at click time and the button view itself.
     */
    fun setOnDownloadClickListener(listener: (AssetListItem, DownloadButtonState, View) -> Unit)
}
