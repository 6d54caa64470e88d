/*
 * Two objects expose this list. Through assetsComponent a caller sets the items and registers
 * click callbacks. Item views report their clicks to assetItemViewInteractionListener, which
 * forwards them to the callbacks held in two nullable fields. A click that comes before
 * registration is dropped, and a later registration replaces the earlier one.
 */
package com.pelmeren.crunchyroll.presentation.content.assets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.main.presentation.content.assets.AssetsComponent
import app.core.main.presentation.content.assets.list.item.AssetItemViewInteractionListener
import app.core.main.presentation.content.assets.list.item.AssetListItem
import app.core.main.presentation.content.assets.list.item.AssetModel
import app.core.main.presentation.content.assets.list.item.AssetsAdapter
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButtonState

/**
 * A vertical list of assets; [assetsComponent] feeds its [AssetsAdapter] and takes the listeners
 * that [assetItemViewInteractionListener] passes the items' clicks to.
 */
class AssetsRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    /**
     * Null until a callback is registered through assetsComponent, and while it is null a click
     * does nothing.
     */
    private var onAssetClick: ((AssetListItem) -> Unit)? = null
    private var onDownloadClick: ((AssetListItem, DownloadButtonState, View) -> Unit)? = null

    val assetItemViewInteractionListener = object : AssetItemViewInteractionListener {
        override fun onAssetClick(item: AssetListItem) {
            onAssetClick?.invoke(item)
        }

        override fun onDownloadClick(item: AssetListItem, state: DownloadButtonState, downloadButton: View) {
            onDownloadClick?.invoke(item, state, downloadButton)
        }
    }

    val assetsComponent = object : AssetsComponent {
        // Needs an AssetsAdapter to be set first. With no adapter, or one of another type, the
        // cast fails.
        override fun setItems(items: List<AssetModel>) = (adapter as AssetsAdapter).setItems(items)

        override fun setOnAssetClickListener(listener: (AssetListItem) -> Unit) {
            onAssetClick = listener
        }

        override fun setOnDownloadClickListener(listener: (AssetListItem, DownloadButtonState, View) -> Unit) {
            onDownloadClick = listener
        }
    }

    init {
        layoutManager = LinearLayoutManager(context)
    }
}
