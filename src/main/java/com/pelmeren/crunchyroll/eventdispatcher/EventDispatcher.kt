/*
 * Fans one action out to every registered listener of type T, either on the calling thread or
 * posted through an Android Handler. Listeners are kept in a copy-on-write set, so a listener
 * added twice is held once.
 */
package com.pelmeren.crunchyroll.eventdispatcher

import android.os.Handler
import java.util.concurrent.CopyOnWriteArraySet

/** A registry of listeners of type T that are notified together. */
interface EventDispatcher<T> {

    fun addEventListener(listener: T)

    fun removeEventListener(listener: T)

    fun clear()

    fun getListenerCount(): Int

    fun notify(action: T.() -> Unit)

    /**
     * Runs each notification on the listeners, posted to the handler when one is given, else on the
     * calling thread.
     */
    class EventDispatcherImpl<T>(private val handler: Handler? = null) : EventDispatcher<T> {

        // Iteration over this set works on a snapshot, so adding or removing listeners during
        // notify does not disturb the current pass.
        val listeners: MutableCollection<T> = CopyOnWriteArraySet()

        override fun addEventListener(listener: T) {
            listeners.add(listener)
        }

        override fun removeEventListener(listener: T) {
            listeners.remove(listener)
        }

        override fun clear() = listeners.clear()

        override fun getListenerCount() = listeners.size

        override fun notify(action: T.() -> Unit) {
            // With a handler, each listener gets its own posted message, so its action runs later
            // on the handler's thread, after notify has returned.
            listeners.forEach { listener ->
                if (handler == null) listener.action() else handler.post { listener.action() }
            }
        }
    }
}
