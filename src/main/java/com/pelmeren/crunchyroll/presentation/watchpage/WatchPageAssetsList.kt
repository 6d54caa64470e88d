/*
 * Shows the watch page list of assets, a "view all" button and an error overlay, all driven
 * through the view interface by a presenter that initPresenter builds. bind stores the content id
 * on the view model and then creates that presenter, bound to this view's lifecycle. The presenter
 * passes item and download click handlers into showAssets and reports results back through the
 * notify methods. Those methods forward to nullable callbacks that the host sets, and nothing
 * happens if a callback is unset.
 */
package com.pelmeren.crunchyroll.presentation.watchpage

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.ViewTreeLifecycleOwner
import app.common.core.config.AppConfig as ConfigProvider
import app.core.main.presentation.content.assets.AssetsComponent
import app.core.main.presentation.content.assets.AssetsItemDecoration
import app.core.main.presentation.content.assets.list.item.AssetListItem
import app.core.main.presentation.content.assets.list.item.AssetModel
import app.core.main.presentation.content.assets.list.item.AssetsAdapter
import app.core.main.presentation.watchpage.WatchPageAssetsPresenter
import app.core.main.presentation.watchpage.WatchPageAssetsPresenterImpl
import app.core.main.presentation.watchpage.WatchPageAssetsView
import app.core.main.presentation.watchpage.assets.WatchPageAssetListViewModel
import app.core.main.presentation.watchpage.downloading.WatchPageDownloadingConfig
import base.app.content.resource.ContentResourceType
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.api.etp.content.model.Playhead
import com.pelmeren.crunchyroll.mvp.lifecycle.LifecycleBinder
import com.pelmeren.crunchyroll.model.PlayableAsset
import com.pelmeren.crunchyroll.presentation.content.assets.AssetsRecyclerView
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButtonState
import com.pelmeren.feature.erroroverlay.ErrorOverlayLayout
import shared.main.core.views.bindView

class WatchPageAssetsList @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs), WatchPageAssetsView {

    /**
     * Assigned only in initPresenter, so reading it earlier throws. This includes the retry
     * listener that setupAdapter adds.
     */
    lateinit var presenter: WatchPageAssetsPresenter
    var onAssetSelected: ((PlayableAsset, Playhead?) -> Unit)? = null
    var onViewAllAssetsClickListener: ((View) -> Unit)? = null
    var onDownloadClick: ((PlayableAsset, DownloadButtonState, View) -> Unit)? = null

    private val assetsList: AssetsRecyclerView by bindView(R.id.watch_page_assets_list_recycler)
    /**
     * A getter with no backing field, so each access reads the component from the recycler again.
     */
    private val assetsComponent: AssetsComponent
        get() = assetsList.assetsComponent
    private val allAssetsButton: AllAssetsButton by bindView(R.id.watch_page_all_assets_button)
    private val errorView: ErrorOverlayLayout by bindView(R.id.watch_page_assets_list_error)

    init {
        inflate(context, R.layout.layout_watch_page_assets_list, this)
    }

    /**
     * The non-null assertion throws when no lifecycle owner is set on this view or its ancestors,
     * for example before the view is attached.
     */
    override fun getLifecycle() = ViewTreeLifecycleOwner.get(this)!!.lifecycle

    /**
     * Shows the assets that [viewModel] loads for the series or movie listing [contentId]; offline
     * ([isOnline] false) without the "view all" button.
     */
    fun bind(viewModel: WatchPageAssetListViewModel, contentId: String, isOnline: Boolean) {
        // This must be set before the presenter is created, so that the presenter is built around
        // a view model that already has its container id.
        viewModel.containerId = contentId
        initPresenter(viewModel, viewModel.containerType, isOnline)
    }

    fun initPresenter(
        watchPageAssetListViewModel: WatchPageAssetListViewModel,
        contentResourceType: ContentResourceType,
        isOnline: Boolean
    ) {
        // The value is cast to the requested class, so an entry of any other type under this key
        // throws ClassCastException.
        val watchPageDownloadingConfig = ConfigProvider.instance.get(
            "watch_page_downloading",
            WatchPageDownloadingConfig::class.java
        ) as WatchPageDownloadingConfig
        val assetsPresenter = WatchPageAssetsPresenterImpl(
            this,
            watchPageAssetListViewModel,
            contentResourceType,
            isOnline,
            watchPageDownloadingConfig
        )
        // The presenter is bound to this view's lifecycle before it is stored in presenter.
        // Binding calls getLifecycle, so the view needs a lifecycle owner at this point.
        LifecycleBinder.bind(assetsPresenter, owner = this)
        presenter = assetsPresenter
    }

    override fun showAllAssetsButton() {
        allAssetsButton.visibility = View.VISIBLE
    }

    override fun hideAllAssetsButton() {
        allAssetsButton.visibility = View.GONE
    }

    override fun showErrorView() {
        errorView.visibility = View.VISIBLE
    }

    override fun hideErrorView() {
        errorView.visibility = View.GONE
    }

    override fun setupAllAssetsButton(contentResourceType: ContentResourceType) {
        allAssetsButton.presenter.setResourceType(contentResourceType)
        // The callback is read when the click happens, so assigning onViewAllAssetsClickListener
        // later still takes effect.
        allAssetsButton.setOnClickListener {
            onViewAllAssetsClickListener?.invoke(it)
        }
        allAssetsButton.visibility = View.VISIBLE
    }

    override fun showAssets(
        assetModels: List<AssetModel>,
        onAssetClick: (AssetListItem) -> Unit,
        onDownloadClick: (AssetListItem, DownloadButtonState, View) -> Unit,
    ) {
        // The given models are handed to the component in one call, together with the click
        // handlers that the presenter supplies.
        assetsComponent.setItems(assetModels)
        assetsComponent.setOnAssetClickListener(onAssetClick)
        assetsComponent.setOnDownloadClickListener(onDownloadClick)
    }

    override fun notifyAssetSelected(asset: PlayableAsset, playhead: Playhead?) {
        onAssetSelected?.invoke(asset, playhead)
    }

    override fun notifyDownloadClick(
        asset: PlayableAsset,
        state: DownloadButtonState,
        downloadButtonView: View
    ) {
        onDownloadClick?.invoke(asset, state, downloadButtonView)
    }

    /**
     * This is meant to run once per view. A second call would install a new adapter but add
     * another item decoration and another retry listener.
     */
    override fun setupAdapter(initialDownloadButtonState: DownloadButtonState) {
        assetsList.adapter = (AssetsAdapter(
            initialDownloadButtonState,
            assetsList.assetItemViewInteractionListener
        ))
        assetsList.addItemDecoration(AssetsItemDecoration())
        // Retrying goes back to the presenter, which decides what to reload.
        errorView.retryListeners.add { presenter.onRetry() }
        // Only the image inside the error overlay is hidden, and the rest of the overlay keeps its
        // own visibility rules.
        errorView.findViewById<View>(R.id.error_image).visibility = View.GONE
    }
}
