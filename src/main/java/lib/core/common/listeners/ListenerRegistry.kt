/*
 * Registration and broadcast of typed listeners, each told through a receiver lambda.
 */
package lib.core.common.listeners

interface ListenerRegistry<T> {
    fun registerListener(listener: T)
    fun unregisterListenerOnDestroy(listener: T)
    fun notifyListeners(action: T.() -> Unit)
}
