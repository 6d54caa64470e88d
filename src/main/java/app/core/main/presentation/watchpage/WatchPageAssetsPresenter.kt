/*
 * Connects the watch page's assets list to its view model. The presenter observes the current
 * asset and the loaded assets, with the view as lifecycle owner. It asks the view model to load
 * for each new current asset and renders every result: on success, one model per asset with its
 * status and download flag; on failure, the error view. Clicks reach the view with the plain
 * asset.
 */
package app.core.main.presentation.watchpage

import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.core.main.presentation.content.assets.list.item.AssetListItem
import app.core.main.presentation.content.assets.list.item.AssetModel
import app.core.main.presentation.watchpage.assets.WatchPageAssetListViewModel
import app.core.main.presentation.watchpage.downloading.WatchPageDownloadingConfig
import base.app.content.resource.ContentResourceType
import com.pelmeren.crunchyroll.api.etp.content.model.Playhead
import com.pelmeren.crunchyroll.model.PlayableAsset
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButtonState
import lib.app.base.mvp.Presenter
import lib.common.app.presentation.content.assets.list.item.PlayableAssetStatus

/**
 * The view is a LifecycleOwner so that the presenter's LiveData observers stop when the screen's
 * lifecycle ends.
 */
interface WatchPageAssetsView : LifecycleOwner {
    fun showAllAssetsButton()
    fun hideAllAssetsButton()
    fun showErrorView()
    fun hideErrorView()
    fun setupAllAssetsButton(contentResourceType: ContentResourceType)
    fun showAssets(
        assetModels: List<AssetModel>,
        onAssetClick: (AssetListItem) -> Unit,
        onDownloadClick: (AssetListItem, DownloadButtonState, View) -> Unit,
    )
    fun notifyAssetSelected(asset: PlayableAsset, playhead: Playhead?)
    fun notifyDownloadClick(asset: PlayableAsset, state: DownloadButtonState, downloadButtonView: View)
    fun setupAdapter(initialDownloadButtonState: DownloadButtonState)
}

interface WatchPageAssetsPresenter : Presenter {
    fun onRetry()
}

/**
 * The watch page's assets list: the assets that [viewModel] loads for the current asset, that one
 * marked as playing and premium-only ones as premium, with download buttons when
 * [downloadingConfig] enables them; an error view with retry when they cannot be loaded; the
 * "view all" button for [contentResourceType] only when [isOnline].
 */
class WatchPageAssetsPresenterImpl(
    private val view: WatchPageAssetsView,
    private val viewModel: WatchPageAssetListViewModel,
    private val contentResourceType: ContentResourceType,
    private val isOnline: Boolean,
    private val downloadingConfig: WatchPageDownloadingConfig
) : WatchPageAssetsPresenter {

    /**
     * The adapter is set up before any observer, since showAssets may run as soon as observing
     * starts if the LiveData already holds a value.
     */
    override fun onCreate() {
        view.setupAdapter(DownloadButtonState.NotStarted)
        if (isOnline) view.setupAllAssetsButton(contentResourceType) else view.hideAllAssetsButton()
        // On each new current asset the list is rendered at once with the old result. This moves
        // the now-playing mark even when loadAssets finds the season already loaded and does
        // nothing.
        viewModel.currentAsset.observe(view) {
            viewModel.loadAssets(it)
            showAssets()
        }
        // Renders again whenever a load finishes, whether it succeeded or failed.
        viewModel.assets.observe(view) { showAssets() }
    }

    override fun onRetry() {
        view.hideErrorView()
        // A failed result never counts as loaded, so this call always starts a new load; with no
        // current asset, nothing happens.
        viewModel.currentAsset.value?.let(viewModel::loadAssets)
    }

    private fun showAssets() {
        // Nothing is shown until the first load ends.
        val assets = viewModel.assets.value ?: return
        assets.onFailure {
            // On failure the view-all button is hidden even when online; the next success shows it
            // again.
            view.hideAllAssetsButton()
            view.showErrorView()
        }
        assets.onSuccess { loaded ->
            view.hideErrorView()
            if (isOnline) view.showAllAssetsButton()
            val current = viewModel.currentAsset.value
            // Every item gets the same download flag, taken from the config.
            view.showAssets(
                loaded.map { AssetModel(AssetListItem(it), statusOf(it, current), downloadingConfig.isEnabled) },
                ::onAssetClick,
                ::onDownloadClick
            )
        }
    }

    private fun statusOf(asset: PlayableAsset, current: PlayableAsset?) = when {
        // The current asset is checked first, so a premium-only asset that is playing shows
        // NOW_PLAYING, not PREMIUM; a null current asset marks none.
        asset.id == current?.id -> PlayableAssetStatus.NOW_PLAYING
        asset.isPremiumOnly -> PlayableAssetStatus.PREMIUM
        else -> null
    }

    // No playheads are loaded for the list (the app has no playhead service), so none goes along.
    private fun onAssetClick(item: AssetListItem) = view.notifyAssetSelected(item.asset, null)

    private fun onDownloadClick(item: AssetListItem, state: DownloadButtonState, downloadButton: View) =
        view.notifyDownloadClick(item.asset, state, downloadButton)
}
