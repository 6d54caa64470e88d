/*
 * Forwards the player controller's commands to the player's listeners. Each call is posted to the
 * main-thread handler from its dependencies, and there the player notifies every listener.
 */
package com.elbenia.player.internal

import com.elbenia.player.Player
import com.elbenia.player.PlayerListener
import velocity.PlayerController

/** The player's controller: JS's commands go, on the main thread, to the player's listeners. */
class VelocityEventHandler(private val dependencies: VelocityDependencies, private val player: Player) : PlayerController {

    /**
     * This is not an override. Inside each posted lambda, the call resolves to the listener's own
     * method, since the listener is the lambda's receiver, rather than back to this handler.
     */
    fun onPlayerReady() = post { onPlayerReady() }

    override fun navigateTo(type: String, hasVideoEnded: Boolean) = post { navigateTo(type, hasVideoEnded) }
    override fun showMessage(type: String) = post { showMessage(type) }
    override fun hideMessage(type: String) = post { hideMessage(type) }
    override fun updateTextTrackLanguage(kind: String, language: String) = post { updateTextTrackLanguage(kind, language) }
    override fun skipToNext() = post { skipToNext() }
    override fun onPlayerStart() = post { onPlayerStart() }
    override fun playerError() = post { playerError() }
    override fun exit() = post { exit() }
    override fun dismissCellularGate() = post { dismissCellularGate() }
    override fun exitFullscreen() = post { exitFullscreen() }
    override fun enterFullscreen() = post { enterFullscreen() }
    override fun retryConfig() = post { retryConfig() }

    /** The player fragment is gone: its listeners are told, then dropped. */
    override fun release() {
        // Runs at once on the calling thread rather than being posted; clear is called only after
        // the listeners were notified.
        player.notify { release() }
        player.clear()
    }

    private fun post(action: PlayerListener.() -> Unit) {
        dependencies.mainHandler.post { player.notify(action) }
    }
}
