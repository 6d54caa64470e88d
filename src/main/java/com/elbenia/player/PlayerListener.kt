/*
 * Adds the player-ready callback to the player controller's JS commands.
 */
package com.elbenia.player

import velocity.PlayerController

/** Told when the player is ready and of each command that JS gives the player's host. */
interface PlayerListener : PlayerController {
    fun onPlayerReady()
}
