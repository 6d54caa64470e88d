/*
 * Base for an SDK-level object that sends token and asset-retry commands to the player, with
 * listener handling delegated to one shared dispatcher. Subclasses supply the four abstract
 * commands, and the add, remove, clear, count and notify overrides all route through
 * eventDispatcher.
 */
package com.elbenia.player

import android.os.Handler
import android.os.Looper
import com.pelmeren.crunchyroll.eventdispatcher.EventDispatcher

abstract class PlayerSdk : EventDispatcher<PlayerSdkListener> {
    /**
     * Bound to a Handler on the main looper, unlike the dispatcher in PlayerImpl, which is created
     * without one.
     */
    val eventDispatcher: EventDispatcher.EventDispatcherImpl<PlayerSdkListener> =
        EventDispatcher.EventDispatcherImpl(Handler(Looper.getMainLooper()))

    /**
     * sends failed to internal Velocity Player
     */
    abstract fun sendFailedEtpToken(etp: String)

    abstract fun isAssetDownloadComplete(): Boolean

    /**
     * Retry downloading Assets
     */
    abstract fun retryAssetDownload()

    /**
     * Sends etp token to internal Velocity Player
     */
    abstract fun sendEtpToken(etp: String)

    override fun addEventListener(listener: PlayerSdkListener) {
        eventDispatcher.listeners.add(listener)
    }

    override fun clear() {
        eventDispatcher.listeners.clear()
    }

    override fun getListenerCount(): Int {
        return eventDispatcher.getListenerCount()
    }

    override fun notify(action: (PlayerSdkListener) -> Unit) {
        eventDispatcher.notify(action)
    }

    override fun removeEventListener(listener: PlayerSdkListener) {
        eventDispatcher.listeners.remove(listener)
    }
}
