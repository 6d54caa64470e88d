/*
 * Binds asset models to rows inflated from item_watch_page_asset. setItems swaps the list and
 * rebinds everything, and each row's holder fills in the title, status layer and download button,
 * then routes both taps to the interaction listener with that row's own item.
 */
package app.core.main.presentation.content.assets.list.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.presentation.content.assets.list.item.overlay.PlayableAssetStateLayer
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButton
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButtonState

/**
 * The items of the assets list: each shows its asset's title and status, and a download button in
 * [initialDownloadButtonState] when it offers downloads; clicks go to [interactionListener].
 */
class AssetsAdapter(
    private val initialDownloadButtonState: DownloadButtonState,
    private val interactionListener: AssetItemViewInteractionListener
) : RecyclerView.Adapter<AssetsAdapter.AssetViewHolder>() {

    /**
     * setItems replaces this list whole and never changes it in place; it stays empty until the
     * first call.
     */
    private var items: List<AssetModel> = emptyList()

    fun setItems(items: List<AssetModel>) {
        this.items = items
        // Rebinds every row without any diffing, so even unchanged rows bind again.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AssetViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_watch_page_asset, parent, false)
    )

    override fun onBindViewHolder(holder: AssetViewHolder, position: Int) = holder.bind(items[position])

    /**
     * The holder is inner so that bind can reach the adapter's initial button state and its
     * listener.
     */
    inner class AssetViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.asset_title)
        private val stateLayer: PlayableAssetStateLayer = view.findViewById(R.id.asset_state_layer)
        private val downloadButton: DownloadButton = view.findViewById(R.id.asset_download_button)

        fun bind(model: AssetModel) {
            title.text = model.item.asset.title
            stateLayer.presenter.bind(model.status)
            // Holders are recycled, so the state is reset on every bind rather than carried over
            // from the asset the row showed before.
            downloadButton.state = initialDownloadButtonState
            downloadButton.visibility = if (model.isDownloadable) View.VISIBLE else View.GONE
            // Listeners are set again on each bind, so a recycled row reports its current model
            // and not an earlier one.
            itemView.setOnClickListener { interactionListener.onAssetClick(model.item) }
            downloadButton.setOnClickListener {
                // Passes the button's state at click time, which can differ from the initial one
                // if something changed it after binding.
                interactionListener.onDownloadClick(model.item, downloadButton.state, downloadButton)
            }
        }
    }
}
