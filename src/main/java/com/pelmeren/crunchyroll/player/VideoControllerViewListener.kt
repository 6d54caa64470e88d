/*
 * Lets the player controls ask their controller to toggle video expansion.
 */
package com.pelmeren.crunchyroll.player

/** What the player's controls ask of the video controller. */
interface VideoControllerViewListener {
    fun toggleVideoExpansion()
}
