/*
 * Keeps a reference to the one posted Runnable so that it can later be removed from the handler.
 */
package com.pelmeren.crunchyroll.util

import android.os.Handler

/** Runs one action at a time after a delay on [handler]'s thread; a new call replaces the pending one. */
class DelayedCall(private val handler: Handler) {
    private var pending: Runnable? = null

    /** Runs [action] after [delayMs], dropping any action still waiting. */
    fun post(delayMs: Long, action: () -> Unit) {
        cancel()
        pending = Runnable {
            // The field is cleared before the action runs, so an action that posts again keeps its
            // new call cancellable.
            pending = null
            action()
        }.also { handler.postDelayed(it, delayMs) }
    }

    /** Drops the action still waiting, if any. */
    fun cancel() {
        pending?.let(handler::removeCallbacks)
        pending = null
    }
}
