/*
 * Spreads system connectivity changes in two tiers: one monitor receives the platform broadcast
 * and tells each registered notifier the current state, which the notifiers relay to their own
 * listeners; the receiver is held only while a notifier is registered.
 */
package lib.core.feature.connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import lib.core.common.listeners.ListenerRegistry
import lib.core.common.network.NetworkUtil

interface NetworkChangeListener {
    fun onConnectionLost()
    fun onConnectionRestored()
    fun onConnectionUpdated(isConnected: Boolean)
}

/** Tells its listeners of the connection changes it is told of. */
interface NetworkChangeNotifier : ListenerRegistry<NetworkChangeListener> {
    fun registerListenerWithState(listener: NetworkChangeListener)
    fun onConnectionChanged(isCurrentlyConnected: Boolean)
    fun unregisterListener(listener: NetworkChangeListener)
}

interface NetworkChangeMonitor {
    fun registerListener(notifier: NetworkChangeNotifier)
    fun unregisterListenerOnDestroy(notifier: NetworkChangeNotifier)
}

/** Watches the system's connectivity broadcasts and tells each notifier whether it is connected. */
class NetworkChangeMonitorImpl(
    private val context: Context,
    private val networkUtil: NetworkUtil
) : NetworkChangeMonitor, BroadcastReceiver() {
    private val notifiers = mutableListOf<NetworkChangeNotifier>()

    override fun registerListener(notifier: NetworkChangeNotifier) {
        // Registers with the system only for the first notifier, so one receiver serves them all.
        if (notifiers.isEmpty()) {
            context.registerReceiver(this, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
        notifiers += notifier
    }

    override fun unregisterListenerOnDestroy(notifier: NetworkChangeNotifier) {
        // An unknown notifier is a no-op; the receiver goes only when the last known notifier
        // leaves.
        if (notifiers.remove(notifier) && notifiers.isEmpty()) {
            context.unregisterReceiver(this)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The intent's extras are ignored; the state comes from NetworkUtil, and a copy lets
        // notifiers unregister during the loop.
        val isConnected = networkUtil.isConnected()
        notifiers.toList().forEach { it.onConnectionChanged(isConnected) }
    }
}
