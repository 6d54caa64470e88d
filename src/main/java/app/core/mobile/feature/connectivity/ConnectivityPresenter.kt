/*
 * Shows a no-network view when the connection drops; the presenter registers with the notifier on
 * create and unregisters on destroy.
 */
package app.core.mobile.feature.connectivity

import lib.common.network.connectivity.NetworkChangePresenter
import lib.core.feature.connectivity.NetworkChangeListener
import lib.core.feature.connectivity.NetworkChangeNotifier

/** A screen that tells the user when the connection is gone. */
interface ConnectivityView {
    fun showNoNetworkView()
    fun fadeInNoNetworkView()
}

/** Follows the connection for a screen. */
interface ConnectivityPresenter : NetworkChangePresenter

/**
 * Shows the no-network view at once when the screen starts offline and fades it in when the
 * connection goes while it is open.
 */
class ConnectivityPresenterImpl(
    private val view: ConnectivityView,
    private val notifier: NetworkChangeNotifier
) : ConnectivityPresenter, NetworkChangeListener {
    private var started = false

    override fun onCreate() {
        // started turns true only after registering, so a loss reported during registration shows
        // the view at once; later losses fade it in.
        notifier.registerListenerWithState(this)
        started = true
    }

    override fun onDestroy() = notifier.unregisterListener(this)

    override fun onConnectionLost() = if (started) view.fadeInNoNetworkView() else view.showNoNetworkView()

    /**
     * Nothing here hides the view again when the connection returns.
     */
    override fun onConnectionRestored() {}

    override fun onConnectionUpdated(isConnected: Boolean) {}
}
