/*
 * Holds callbacks that safeNotify calls in the order they were added. Each callback is removed
 * when the lifecycle it was added with reaches ON_DESTROY, and a callback offered with an already
 * destroyed lifecycle is never kept.
 */
package com.pelmeren.crunchyroll.mvp.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/** Tells its listeners of each new value while their lifecycle lives, and drops them when it ends. */
class LifecycleAwareState<T> {
    private val listeners = mutableListOf<(T) -> Unit>()

    fun addLifecycleAwareListener(lifecycle: Lifecycle, listener: (T) -> Unit) {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
        listeners += listener
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                listeners -= listener
            }
        })
    }

    fun safeNotify(value: T) {
        // Iterates over a copy, so a listener that removes itself or another listener during the
        // call causes no ConcurrentModificationException.
        listeners.toList().forEach { it(value) }
    }
}
