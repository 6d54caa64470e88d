/*
 * Declares the contracts the watch page's presenters call: the view for screen state and messages,
 * the router for navigation, and the frame the player goes in. Presenters hold only these
 * interfaces, so the implementing screen decides how each is drawn.
 */
package app.core.mobile.feature.watchpage

import app.core.mobile.feature.mature.MatureContentView
import app.core.mobile.feature.watchpage.summary.WatchPageSummary
import app.external.video.view.VideoPlayerView
import com.pelmeren.crunchyroll.cast.overlay.CastOverlayUiModel
import com.pelmeren.crunchyroll.model.ContentContainer
import com.pelmeren.vilos.VilosPlayer

/** The watch page as its presenters see it. */
interface WatchPageView : MatureContentView {
    fun getAccountId(): String?
    fun showSummary(summary: WatchPageSummary)
    fun showComments(id: String)
    fun hideComments()
    /**
     * The error's retry runs onRetry; WatchPagePresenterImpl passes its own reload.
     */
    fun showFullScreenError(onRetry: () -> Unit)
    fun clearFullScreenError()
    fun showProgressOverlay()
    fun hideProgressOverlay()
    fun showWatchPageMessage(message: String)
    fun showNoStreamError()
    fun showRestrictedByLocationDialog()
    fun showWebViewMissingDialog()
    fun showCastOverlay(model: CastOverlayUiModel)
    fun showCastMiniContainer()
    fun hideCastMiniContainer()
    fun refreshWatchPage()
    fun hideKeyboard()
    /**
     * ConnectionMonitor passes false when the connection is lost and true when it returns.
     */
    fun setPresenterEnabled(enabled: Boolean)
    fun observeSettingsButton()
}

/** Where the watch page sends the user. */
interface WatchPageRouter {
    fun openShowPage(container: ContentContainer)
    fun openUrl(url: String)
    fun startSubscriptionFlow()
}

/** The frame the watch page's player is put in. */
interface PlayerContainerView {
    fun setPlayerView(playerView: VideoPlayerView)
    fun setVilosPlayer(player: VilosPlayer)
    fun attachPlayerToParent(player: VilosPlayer)
}
