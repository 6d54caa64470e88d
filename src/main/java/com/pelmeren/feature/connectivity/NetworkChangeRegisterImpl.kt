/*
 * Passes connectivity changes from the monitor on to registered listeners, and tracks whether the
 * link is up so that a restore is reported only after a loss. At construction the object registers
 * itself with the monitor and observes the lifecycle owner. On ON_DESTROY it unregisters from the
 * monitor. Listener storage is delegated to a ListenerSet.
 */
package com.pelmeren.feature.connectivity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import lib.core.common.listeners.ListenerRegistry
import lib.core.common.listeners.impl.ListenerSet
import lib.core.common.network.NetworkUtil
import lib.core.feature.connectivity.NetworkChangeListener
import lib.core.feature.connectivity.NetworkChangeMonitor
import lib.core.feature.connectivity.NetworkChangeNotifier

class NetworkChangeRegisterImpl(
    private val networkChangeMonitor: NetworkChangeMonitor,
    private val networkUtil: NetworkUtil,
    lifecycleOwner: LifecycleOwner
) :
    NetworkChangeNotifier, LifecycleObserver, ListenerRegistry<NetworkChangeListener>
    by ListenerSet() {
    /**
     * Starts false, so the first connected report counts as a restore unless
     * registerListenerWithState has already seen a live network.
     */
    private var isConnected = false

    init {
        networkChangeMonitor.registerListener(this)
        lifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        networkChangeMonitor.unregisterListenerOnDestroy(this)
    }

    /**
     * A new listener gets the current state before it is added: onConnectionLost when offline,
     * then onConnectionUpdated in both cases. The offline branch leaves isConnected unchanged.
     */
    override fun registerListenerWithState(listener: NetworkChangeListener) {
        val isNetworkAvailable = networkUtil.isConnected()
        if (isNetworkAvailable) {
            isConnected = true
        } else {
            listener.onConnectionLost()
        }
        listener.onConnectionUpdated(isNetworkAvailable)
        registerListener(listener)
    }

    override fun onConnectionChanged(isCurrentlyConnected: Boolean) {
        // A disconnect always notifies, even when already disconnected. A connect notifies only
        // after a loss. A connect while already connected does nothing. Lost or restored callbacks
        // run before the flag changes and before onConnectionUpdated.
        when {
            !isCurrentlyConnected -> {
                notifyListeners(action = NetworkChangeListener::onConnectionLost)
                isConnected = false
                notifyListeners {
                    onConnectionUpdated(isCurrentlyConnected)
                }
            }

            !isConnected -> {
                notifyListeners(action = NetworkChangeListener::onConnectionRestored)
                isConnected = true
                notifyListeners {
                    onConnectionUpdated(isCurrentlyConnected)
                }
            }
        }
    }

    override fun unregisterListener(listener: NetworkChangeListener) {
        unregisterListenerOnDestroy(listener)
    }
}
