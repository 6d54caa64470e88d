/*
 * Backs ListenerRegistry with an insertion-ordered set; a second registration keeps the first
 * place, and notification runs over a copy so listeners may unregister mid-call.
 */
package lib.core.common.listeners.impl

import lib.core.common.listeners.ListenerRegistry

/** Keeps each listener once, and tells them in the order they registered. */
class ListenerSet<T> : ListenerRegistry<T> {
    private val listeners = LinkedHashSet<T>()

    override fun registerListener(listener: T) {
        listeners += listener
    }

    override fun unregisterListenerOnDestroy(listener: T) {
        listeners -= listener
    }

    override fun notifyListeners(action: T.() -> Unit) {
        listeners.toList().forEach(action)
    }
}
