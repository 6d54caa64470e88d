/*
 * Contract for a hosted player: attach its fragment to a container, send config, stop and
 * navigation commands, report readiness, handle back presses and dispatch PlayerListener events.
 */
package com.elbenia.player

import androidx.fragment.app.FragmentManager
import com.pelmeren.crunchyroll.eventdispatcher.EventDispatcher

interface Player : EventDispatcher<PlayerListener> {

    /**
     * Attach the player [Fragment] to the supplied `fragmentContainerViewId`.
     */
    fun attach(fragmentContainerViewId: Int, fm: FragmentManager)

    fun navigateReturn()

    fun init()

    fun loadConfig(config: PlayerConfig)

    fun stop()

    fun reportConfigFailed()

    fun onBackPressed(): Boolean

    fun isReady(): Boolean
}
