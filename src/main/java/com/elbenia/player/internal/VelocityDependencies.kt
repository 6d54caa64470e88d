/*
 * Holds the main-thread handler for the player's event handler; the shared instance is created on
 * first access.
 */
package com.elbenia.player.internal

import android.os.Handler
import android.os.Looper

/** What the player's event handler needs: the main thread, where JS's commands are carried out. */
class VelocityDependencies(val mainHandler: Handler) {
    companion object {
        val instance by lazy { VelocityDependencies(Handler(Looper.getMainLooper())) }
    }
}
