/*
 * Reacts to connectivity changes for the watch page and handles the player's expand toggle. The
 * monitor disables the page's presenter and hides the controls when the connection drops. When it
 * returns, the monitor enables the presenter again but leaves the controls hidden. The toggle
 * presenter takes the layout presenter from the activity, flips it and sets the toolbar toggle to
 * match.
 */
package app.core.mobile.playercore

import app.core.mobile.feature.watchpage.WatchPageView
import app.core.mobile.feature.watchpage.VideoContentPresenterImpl
import com.pelmeren.crunchyroll.presentation.content.WatchPageActivity
import lib.app.base.mvp.Presenter
import lib.core.feature.connectivity.NetworkChangeListener
import lib.core.feature.connectivity.NetworkChangeNotifier

/** While the connection is gone the player's controls hide and its toolbar is disabled. */
class ConnectionMonitor(
    private val view: WatchPageView,
    notifier: NetworkChangeNotifier,
    private val hideControlsAction: () -> Unit
) : NetworkChangeListener {
    init {
        // Registering in init means that building the monitor is enough to start listening.
        notifier.registerListener(this)
    }

    fun hideControls() = hideControlsAction()

    override fun onConnectionLost() {
        view.setPresenterEnabled(false)
        hideControls()
    }

    override fun onConnectionRestored() = view.setPresenterEnabled(true)

    override fun onConnectionUpdated(isConnected: Boolean) {}
}

/** The player's controls as its toolbar drives them (the expand toggle). */
interface VideoControllerPresenter : Presenter, com.pelmeren.crunchyroll.player.VideoControllerViewListener

/** The expand toggle: the page's layout expands or collapses, and the toggle shows what comes next. */
class VideoControllerPresenterImpl(private val activity: WatchPageActivity) : VideoControllerPresenter {
    override fun toggleVideoExpansion() {
        val presenter = activity.videoContentPresenter as VideoContentPresenterImpl
        presenter.toggleExpansion()
        // Read after the toggle: once expanded, the toolbar offers collapse; otherwise it offers
        // expand.
        if (presenter.isExpanded()) activity.playerToolbar.showCollapseToggle() else activity.playerToolbar.showExpandToggle()
    }
}
