/*
 * Drives the v2 watch page. A load shows progress and runs the shared loader in a main-thread
 * scope; on success it keeps the asset list and selects the chosen asset, and onDestroy cancels
 * any load still running. Selecting an asset publishes it and refreshes the summary, the overflow
 * menu and the comments. It also answers the player's requests to play the next asset or show
 * errors and messages, and it routes back presses.
 */
package app.mobile.core.feature.watchpage.screen

import app.core.mobile.feature.download.DownloadView
import app.core.mobile.feature.menu.overflow.OverflowMenuItem
import com.elbenia.crunchyroie.R
import app.core.mobile.feature.watchpage.AssetProvider
import app.core.mobile.feature.watchpage.WatchPageContent
import app.core.mobile.feature.watchpage.WatchPageInput
import app.core.mobile.feature.watchpage.loadWatchPageContent
import app.core.mobile.feature.watchpage.summary.WatchPageSummary
import app.core.mobile.feature.watchsession.AssetActionsFactory
import app.core.shared.snackbar.SnackbarHost
import app.core.shared.snackbar.SnackbarMessage
import app.mobile.core.feature.watchpage.screen.player.PlayerPage
import com.pelmeren.crunchyroll.model.ContentContainer
import com.pelmeren.crunchyroll.model.PlayableAsset
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import lib.app.base.mvp.Presenter

/** The v2 watch page as its presenter sees it. */
interface WatchPageView : SnackbarHost, DownloadView {
    fun showProgress()
    fun hideProgress()
    fun showFullScreenError()
    fun updateVideoDetails(summary: WatchPageSummary)
    fun setOverflowMenu(menu: List<OverflowMenuItem>)
    fun loadComments(currentAssetId: String)
    fun hideCommentsEntryPoint()
    fun openShowPage(contentContainer: ContentContainer)
    fun shareContent(contentContainer: ContentContainer)
    fun navigateBack()
    fun closeScreen()
    fun hideKeyboard()
}

/** The v2 watch page's content, navigation and back. */
interface WatchPagePresenter : Presenter, PlayerPage {
    fun onShowTitleClick()
    fun onRetry()
    fun onAssetSelected(asset: PlayableAsset)

    /** Back: the player first ([WatchPagePresenterImpl]'s playerBack), then a pop of the page's stack, else close. */
    fun onBackPressed(backStackCount: Int)
    fun onBackStackChanged(backStackCount: Int)
}

/**
 * Loads the container and its assets through [content] (a failure shows the full-screen error,
 * whose retry loads again), publishes the asset to play in [assetProvider] and shows its summary,
 * overflow menu (download, show page) and comments (online only).
 */
class WatchPagePresenterImpl(
    private val view: WatchPageView,
    private val content: WatchPageContent,
    private val input: WatchPageInput.Resolved,
    private val assetProvider: AssetProvider,
    private val isOnline: Boolean,
    private val playerBack: () -> Boolean
) : WatchPagePresenter {
    /**
     * MainScope runs on the main dispatcher with a SupervisorJob; once onDestroy cancels it, no
     * further load can run in it.
     */
    private val scope = MainScope()
    /**
     * The loaded assets in order, which playNextAsset walks; empty until the first successful
     * load.
     */
    private var assets: List<PlayableAsset> = emptyList()

    override fun onCreate() = load()

    override fun onDestroy() = scope.cancel()

    override fun onRetry() = load()

    private fun load() {
        view.showProgress()
        scope.loadWatchPageContent(content, input, assetProvider, view::hideProgress, view::showFullScreenError) { loaded, asset ->
            assets = loaded
            onAssetSelected(asset)
        }
    }

    override fun onAssetSelected(asset: PlayableAsset) {
        assetProvider.setAsset(asset)
        // The summary is shown only once the container is known, joining the container's title
        // with the asset's title and description.
        assetProvider.container?.let { view.updateVideoDetails(WatchPageSummary(it.title, asset.title, asset.description)) }
        // The menu is rebuilt for each asset: the asset's actions plus a share item that shares
        // whichever container is current when it is tapped.
        view.setOverflowMenu(AssetActionsFactory(view::downloadAsset) { onShowTitleClick() }.create(asset) +
            OverflowMenuItem(R.string.share, { assetProvider.container?.let(view::shareContent) }))
        if (isOnline) view.loadComments(asset.id) else view.hideCommentsEntryPoint()
    }

    override fun playNextAsset() {
        val current = assetProvider.getAsset().value ?: return
        // The next asset is found by id in load order: with [a, b, c] and b current, c is
        // selected, while at c nothing happens. An asset not in the list gives -1 + 1 = 0, so the
        // first asset plays.
        assets.getOrNull(assets.indexOfFirst { it.id == current.id } + 1)?.let(::onAssetSelected)
    }

    override fun onShowTitleClick() {
        assetProvider.container?.let(view::openShowPage)
    }

    override fun onBackPressed(backStackCount: Int) {
        // A true result from playerBack means the player took the press, and the page does nothing
        // more.
        if (playerBack()) return
        if (backStackCount > 0) view.navigateBack() else view.closeScreen()
    }

    override fun onBackStackChanged(backStackCount: Int) {
        // The keyboard is hidden only when the stack empties back to the page itself.
        if (backStackCount == 0) view.hideKeyboard()
    }

    override fun closeScreen() = view.closeScreen()

    override fun showFullScreenError() = view.showFullScreenError()

    /**
     * The message type string becomes the snackbar's text as it is.
     */
    override fun showPlayerMessage(type: String) = view.showSnackbar(SnackbarMessage(type))
}
